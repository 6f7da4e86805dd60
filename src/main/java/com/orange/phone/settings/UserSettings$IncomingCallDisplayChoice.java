package com.orange.phone.settings;

import com.orange.phone.R;

/**
 * Incoming call display options, each with the string resource for its label.
 */
public enum UserSettings$IncomingCallDisplayChoice {
    NOTIFICATION(R.string.call_mode_notification),
    FULL_SCREEN(R.string.call_mode_full_screen);

    private final int mResId;

    UserSettings$IncomingCallDisplayChoice(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
