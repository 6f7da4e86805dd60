/*
 * Header item whose drawable resource is shown, tinted, as the row's leading icon.
 */
package com.orange.phone.settings.widget;

import preference.PreferenceItem;

public class IconHeader extends PreferenceItem {
    public int iconRes;

    public IconHeader(int iconRes) {
        super();
        this.iconRes = iconRes;
    }
}
