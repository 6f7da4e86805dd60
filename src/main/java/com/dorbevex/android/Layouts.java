package com.dorbevex.android;

/**
 * Layouts of the SDK's native in-app messages.
 */
public final class Layouts {

    public static final int dialogView = com.orange.phone.R.layout.campaign_dialog_view;

    private Layouts() {
    }
}
