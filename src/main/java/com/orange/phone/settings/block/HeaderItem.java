/*
 * Section title row with no number or spam status; its zero time keeps it out of the latest-item
 * highlight.
 */
package com.orange.phone.settings.block;

class HeaderItem extends BlockItem {
    private final String headerText;

    HeaderItem(String headerText) {
        super(null, null, 0L);
        this.headerText = headerText;
    }

    String getHeaderText() {
        return this.headerText;
    }
}
