/*
 * Value type for one row of the block and spam lists: a number, an optional spam status and a
 * time. Equality and hashing use all three, while the natural ordering uses time alone. Subclasses
 * reuse number for other meanings, such as a range start or a country calling code.
 */
package com.orange.phone.settings.block;

import spam.SpamStatus;

import java.util.Objects;

class BlockItem implements Comparable {
    protected final String number;
    private final SpamStatus info;
    /**
     * Boxed from the primitive constructor argument, so it is never null and compareByTime can
     * call compareTo directly.
     */
    private final Long time;

    BlockItem(String number, SpamStatus spamStatus, long time) {
        this.number = number;
        this.info = spamStatus;
        this.time = time;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BlockItem)) {
            return false;
        }
        BlockItem blockItem = (BlockItem) obj;
        if (!Objects.equals(this.number, blockItem.number) || !Objects.equals(this.info, blockItem.info) || !Objects.equals(this.time, blockItem.time)) {
            return false;
        }
        return true;
    }

    public int compareByTime(BlockItem blockItem) {
        return this.time.compareTo(blockItem.time);
    }

    public Long getTime() {
        return this.time;
    }

    /**
     * Ascending by time: the result is negative when this item is older. The cast throws
     * ClassCastException for an argument that is not a BlockItem.
     */
    @Override
    public int compareTo(Object obj) {
        return compareByTime((BlockItem) obj);
    }

    public String getNumber() {
        return this.number;
    }

    public SpamStatus getInfo() {
        return this.info;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.number, this.info, this.time);
    }
}
