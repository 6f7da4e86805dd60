package com.orange.essentials.otb.model.type;

/**
 * Stand-in for the trust badge library (not served by any registry): what an element of the badge
 * is about.
 */
public enum GroupType {
    LOCATION, STORAGE, CONTACTS, IMPROVEMENT_PROGRAM, OTHER, BILLING, ADVERTISE, SOCIAL_INFO, SMS,
    PHONE, MICROPHONE, CAMERA
}
