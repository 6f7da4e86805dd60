package com.orange.phone.list.search;

/**
 * Utility class: simple integer range encapsulation
 */
class IntRange {

    /**
     * Bounds are stored as given; start ≤ end is not enforced.
     */
    public final int start;
    public final int end;

    /**
     * Constructor
     * @param start range start
     * @param end range end
     */
    IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
