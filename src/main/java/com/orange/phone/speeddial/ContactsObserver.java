/*
 * Watches starred and frequent contacts (SpeedDialFragment registers it on the strequent URI) and,
 * on each change, reloads the fragment's favorites and frequents; callbacks run on the fragment's
 * handler.
 */
package com.orange.phone.speeddial;

import android.database.ContentObserver;

class ContactsObserver extends ContentObserver {

    final SpeedDialFragment fragment;

    ContactsObserver(SpeedDialFragment fragment) {
        super(SpeedDialFragment.getHandler(fragment));
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        SpeedDialFragment.getLogTag();
        SpeedDialFragment.reloadFromContactsChange(fragment);
    }
}
