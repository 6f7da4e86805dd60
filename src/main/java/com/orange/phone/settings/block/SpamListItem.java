/*
 * Spam list row that also records whether the number was blocked when the list was loaded; the
 * flag is fixed at construction.
 */
package com.orange.phone.settings.block;

import spam.SpamStatus;

class SpamListItem extends BlockItem {
    private final boolean blocked;

    SpamListItem(String spamNumber, SpamStatus spamStatus, long time, boolean blocked) {
        super(spamNumber, spamStatus, time);
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return this.blocked;
    }
}
