/*
 * Holds the resource ids of the native in-app message layout's views as constants: a title, a
 * content area, a button bar and three buttons, for code that finds those views.
 */
package com.dorbevex.android;

/**
 * Views of the SDK's native in-app message layout.
 */
public final class ViewIds {

    public static final int title = com.orange.phone.R.id.campaign_title;
    public static final int content = com.orange.phone.R.id.campaign_content;
    public static final int buttonBar = com.orange.phone.R.id.campaign_button_bar;
    public static final int firstButton = com.orange.phone.R.id.campaign_first_button;
    public static final int secondButton = com.orange.phone.R.id.campaign_second_button;
    public static final int thirdButton = com.orange.phone.R.id.campaign_third_button;

    /**
     * The private constructor keeps the class from being instantiated; it only holds the
     * constants.
     */
    private ViewIds() {
    }
}
