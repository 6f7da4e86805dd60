/*
 * LinearLayout subclass whose only constructor is protected and takes no arguments.
 */
package com.orange.phone.settings.dnd;

import android.widget.LinearLayout;

public class SphereItemView extends LinearLayout {
    protected SphereItemView() {
        super(null);
    }
}
