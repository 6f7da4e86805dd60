package com.orange.phone.settings;

import com.orange.phone.R;

/**
 * Start screen options, each with the string resource for its label. values() returns them in
 * declaration order.
 */
public enum UserSettings$StartScreenChoice {
    FAVORITES(R.string.pref_start_screen_favorites_label),
    RECENT(R.string.pref_start_screen_recent_label),
    DIAL_PAD(R.string.pref_start_screen_tabs_dial_pad_label),
    CONTACT_LIST(R.string.pref_start_screen_contacts_label),
    VVM(R.string.vvm_view_title),
    LAST_OPENED(R.string.pref_last_open_screen_label);
    
    private final int mResId;

    UserSettings$StartScreenChoice(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
