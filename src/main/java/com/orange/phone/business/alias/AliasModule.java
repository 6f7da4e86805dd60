package com.orange.phone.business.alias;

import themes.ThemeChangeListener;

/**
 * The alias service as the dialer plugs it in: it follows the theme changes of the spheres
 * (ThemeManager's listener).
 */
public interface AliasModule extends ThemeChangeListener {
}
