/*
 * Framework SwitchPreference that applies the app's accessibility delegate to its row view every
 * time the view is bound, as HeaderAdapter does for its own switch rows. The four constructors
 * forward unchanged to the matching superclass constructors.
 */
package com.orange.phone.settings.widget;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;

import com.orange.phone.util.UiUtils;

public class OD_SwitchPreference extends SwitchPreference {
    public OD_SwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        UiUtils.setAccessibilityDelegate(view);
    }

    public OD_SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OD_SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OD_SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
