/*
 * Package-private class that cannot be instantiated, declaring private static EventTag fields
 * named after the constants in ContactInfoEventTag.
 */
package com.orange.phone.analytics;

import com.orange.phone.analytics.tag.EventTag;

/**
 * Annotations for contact info event tags
 */
final class ContactInfoEventTagAnnotation {
    private static EventTag TIME_RESPONSE_EXTERNAL_PROFILE;

    private static EventTag CALLER_ID_DISPLAYED_FROM_EXT_DIR;

    private static EventTag IDENTIFY_NUMBER_DISPLAYED_FROM_EXT_DIR;

    private ContactInfoEventTagAnnotation() {
    }
}
