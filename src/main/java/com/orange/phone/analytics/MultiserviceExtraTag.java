/*
 * String keys for analytics parameter Bundles, grouped by request: spam check, premium check, spam
 * report, unspam and directory query, most with both an HTTP-error key and a delay key.
 */
package com.orange.phone.analytics;

public final class MultiserviceExtraTag {
    public static final String IS_SPAM_NUMBER_EXTRA_HTTP_ERROR = "is_spam_http_error";
    public static final String IS_SPAM_NUMBER_EXTRA_DELAY = "is_spam_delay";
    public static final String IS_PREMIUM_NUMBER_EXTRA_HTTP_ERROR = "is_premium_http_error";
    public static final String SPAM_NUMBER_EXTRA_HTTP_ERROR = "report_spam_http_error";
    public static final String EXTRA_REPORT_SPAM_DELAY = "report_spam_delay";
    public static final String SPAM_NUMBER_EXTRA_CATEGORY = "report_spam_category";
    public static final String UNSPAM_NUMBER_EXTRA_HTTP_ERROR = "unspam_http_error";
    public static final String UNSPAM_NUMBER_EXTRA_DELAY = "unspam_delay";
    public static final String CALLER_ID_EXTRA_HTTP_ERROR = "query_directory_http_error";
    /**
     * Directory queries also record a source, and spam reports record a category, beside the error
     * and delay keys.
     */
    public static final String CALLER_ID_EXTRA_SOURCE = "query_directory_source";
    public static final String CALLER_ID_EXTRA_DELAY = "query_directory_delay";

    private MultiserviceExtraTag() {}
}
