/*
 * A Theme copy, built with super(theme, true), carrying the sphere id read from the embedded
 * configuration.
 */
package com.orange.phone.themes;

import com.orange.phone.themes.activity.Theme;

public class EmbeddedTheme extends Theme {

    private String mSphereId;

    EmbeddedTheme(Theme theme, String sphereId) {
        super(theme, true);
        mSphereId = sphereId;
    }

    public String getSphereId() {
        return mSphereId;
    }
}
