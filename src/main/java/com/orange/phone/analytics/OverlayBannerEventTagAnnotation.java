/*
 * Repeats the eleven OverlayBannerEventTag constant names as private fields that this class never
 * assigns, so each stays null; the private constructor stops other code from creating an instance.
 */
package com.orange.phone.analytics;

import com.orange.phone.analytics.tag.EventTag;

final class OverlayBannerEventTagAnnotation {
    private static EventTag BANNER_WITH_NO_REPORT_DISPLAYED;
    private static EventTag BANNER_WITH_APPROVED_BY_COMMUNITY_DISPLAYED;
    private static EventTag BANNER_WITH_TELEMARKETING_BY_COMMUNITY_DISPLAYED;
    private static EventTag BANNER_WITH_MALICIOUS_BY_COMMUNITY_DISPLAYED;
    private static EventTag BANNER_WITH_APPROVED_BY_USER_DISPLAYED;
    private static EventTag BANNER_WITH_TELEMARKETING_BY_USER_DISPLAYED;
    private static EventTag BANNER_WITH_MALICIOUS_BY_USER_DISPLAYED;
    private static EventTag BANNER_WITH_REVERSE_DIRECTORY_DISPLAYED;
    private static EventTag BANNER_WITH_CALLER_ID_DISPLAYED_FROM_EXCHANGE_OR_OTHER_EXTERNAL_DIRECTORY;
    private static EventTag BANNER_WITH_PHONE_NUMBER_REPORTED;
    /**
     * Unlike the ten fields above, this one is declared without static, so it belongs to an
     * instance.
     */
    private EventTag BANNER_APPLICATION_LAUNCHED_FROM_OVERLAY;

    private OverlayBannerEventTagAnnotation() {}
}
