package com.orange.phone.settings;

/**
 * Settings of the whole app.
 */
public class AppSettings {

    /**
     * A permission that the app asked for and acts on once the user comes back from the system
     * screen.
     */
    public enum PermissionRequest {
        OverlayMode,
        MelveLiaButton
    }
}
