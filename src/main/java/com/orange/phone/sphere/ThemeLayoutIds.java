/*
 * Holds a layout resource id and re-exports the onboarding circle-reveal animation duration
 * resource id.
 */
package com.orange.phone.sphere;

public final class ThemeLayoutIds {

    public static final int layoutRes;

    static {
        layoutRes = 2131427363;
    }
    public static final int on_boarding_circle_reveal_animation_duration = com.orange.phone.R.integer.on_boarding_circle_reveal_animation_duration;
}
