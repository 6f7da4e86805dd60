/*
 * Block-list row for a range of numbers: the start is kept in the inherited number field, the end
 * is kept here, and the label comes from BlockHelper.formatRange.
 */
package com.orange.phone.settings.block;

import app.block.BlockHelper;

class RangeBlockItem extends BlockItem {
    private final String rangeEnd;

    RangeBlockItem(String startNumber, String endNumber, long time) {
        super(startNumber, null, time);
        this.rangeEnd = endNumber;
    }

    String getRangeStart() {
        return this.number;
    }

    String getRangeLabel() {
        return BlockHelper.formatRange(this.number, this.rangeEnd);
    }

    String getRangeEnd() {
        return this.rangeEnd;
    }
}
