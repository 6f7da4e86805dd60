package com.dorbevex.android;

/**
 * Themes of the SDK's native in-app messages.
 */
public final class Themes {

    public static final int dialogTheme = com.orange.phone.R.style.CampaignDialogTheme;

    private Themes() {
    }
}
