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

    /**
     * Only two states exist, so a user who has not yet chosen cannot be stored as a value of this
     * type.
     */
    public enum TrackingUserConsent {
        ACCEPTED,
        REFUSED
    }
}
