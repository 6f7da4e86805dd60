package com.orange.phone.themes.activity;

/**
 * Model class for an uninstalled Theme, ready to download.
 */
class DownloadableTheme extends Theme {

    /**
     * Create a new instance
     *
     * @param theme theme to copy
     */
    DownloadableTheme(Theme theme) {
        super(theme, false);
    }

}
