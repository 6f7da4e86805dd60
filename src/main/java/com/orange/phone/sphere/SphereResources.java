/*
 * Maps each sphere look to a drawable resource id, kept package-private so only sphere code reads
 * them; the ICON_ set and the COLOR_ set cover the same five looks.
 */
package com.orange.phone.sphere;

/**
 * Icons of the spheres and of their call buttons (a roaming variant for each SIM).
 */
final class SphereResources {
    static final int ICON_DEFAULT = com.orange.phone.R.drawable.ic_sphere_default;
    static final int ICON_SELECTED = com.orange.phone.R.drawable.ic_sphere_selected;
    static final int ICON_SIM_1 = com.orange.phone.R.drawable.ic_sphere_sim1;
    static final int ICON_SIM_2 = com.orange.phone.R.drawable.ic_sphere_sim2;
    static final int ICON_ALIAS = com.orange.phone.R.drawable.ic_sphere_alias;
    /**
     * COLOR_ constants hold drawable ids, not color values; only default, SIM 1 and SIM 2 have a
     * _ROAMING variant, while selected and alias have none.
     */
    static final int COLOR_DEFAULT = com.orange.phone.R.drawable.ic_call_sphere_default;
    static final int COLOR_DEFAULT_ROAMING = com.orange.phone.R.drawable.ic_call_sphere_default_roaming;
    static final int COLOR_SELECTED = com.orange.phone.R.drawable.ic_call_sphere_selected;
    static final int COLOR_SIM_1 = com.orange.phone.R.drawable.ic_call_sim1;
    static final int COLOR_SIM_1_ROAMING = com.orange.phone.R.drawable.ic_call_sim1_roaming;
    static final int COLOR_SIM_2 = com.orange.phone.R.drawable.ic_call_sim2;
    static final int COLOR_SIM_2_ROAMING = com.orange.phone.R.drawable.ic_call_sim2_roaming;
    static final int COLOR_ALIAS = com.orange.phone.R.drawable.ic_call_alias;
}
