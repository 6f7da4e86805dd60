/*
 * Mirrors MultiserviceErrorTag's three names as private static fields; none is assigned here, so
 * each stays null.
 */
package com.orange.phone.analytics;

import com.orange.phone.analytics.tag.ErrorTag;

final class MultiserviceErrorTagAnnotation {
    private static ErrorTag SPAM_SERVER_ERROR;
    private static ErrorTag PREMIUM_SERVER_ERROR;
    private static ErrorTag DIRECTORY_SERVER_ERROR;

    private MultiserviceErrorTagAnnotation() {}
}
