/*
 * Holds the color resource id that SphereAdapter uses when tinting row badges.
 */
package com.orange.phone.sphere;

public final class ThemeColorIds {

    public static final int colorRes;

    static {
        colorRes = 2131099708;
    }
}
