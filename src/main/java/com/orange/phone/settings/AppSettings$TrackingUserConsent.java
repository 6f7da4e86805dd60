package com.orange.phone.settings;

/**
 * Only two states exist, so a user who has not yet chosen cannot be stored as a value of this
 * type.
 */
public enum AppSettings$TrackingUserConsent {
    ACCEPTED,
    REFUSED
}
