/*
 * Switch tinted from theme colors that can mirror a BooleanPreference. bindSetting stores the
 * preference and sets the switch from its value. From then on, every accepted setChecked call also
 * writes the new state back through BooleanPreference.update. While the switch is disabled,
 * setChecked does nothing, so neither the switch nor the preference changes.
 */
package com.orange.phone.widget;

import theme.ThemeColors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

import com.orange.phone.settings.BooleanPreference;

/**
 * Class to handle settings switches
 */
public class SwitchView extends Switch {

    private BooleanPreference setting;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTints();
    }

    private void initTints() {
        Context ctx = getContext();
        int accentColor = ctx.getColor(ThemeColors.accentColor);
        // The state sets are matched in order: the accent applies only when the switch is checked
        // and enabled, and the empty set catches every other case, including checked but disabled.
        ColorStateList thumbColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked,
                                android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        accentColor,
                        ctx.getColor(ThemeColors.thumbInactiveColor)
                }
        );
        setThumbTintList(thumbColor);

        ColorStateList trackColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked,
                                android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        accentColor,
                        ctx.getColor(ThemeColors.trackInactiveColor)
                }
        );
        setTrackTintList(trackColor);
    }

    /**
     * Binds the {@link Switch} controlled state to the given {@link BooleanPreference}.
     */
    public void bindSetting(BooleanPreference setting) {
        this.setting = setting;
        // The value is cast to Boolean, so the preference must hold a non-null Boolean; binding to
        // a disabled switch leaves the switch unchanged.
        setChecked((Boolean) setting.getValue());
    }

    @Override
    public void setChecked(boolean checked) {
        if (isEnabled()) {
            super.setChecked(checked);
            if (setting != null) {
                BooleanPreference.update(setting, checked);
            }
        }
    }
}
