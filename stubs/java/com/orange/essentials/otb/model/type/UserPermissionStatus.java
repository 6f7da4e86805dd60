package com.orange.essentials.otb.model.type;

/**
 * Stand-in for the trust badge library (not served by any registry): whether the app uses what an
 * element describes.
 */
public enum UserPermissionStatus {
    GRANTED, NOT_GRANTED
}
