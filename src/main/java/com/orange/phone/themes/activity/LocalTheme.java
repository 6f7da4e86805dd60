package com.orange.phone.themes.activity;

/**
 * Model class for an installed Theme.
 */
class LocalTheme extends Theme {

    /**
     * Create a new instance
     *
     * @param theme theme to copy
     */
    LocalTheme(Theme theme) {
        super(theme, true);
    }

}
