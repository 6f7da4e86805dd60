package com.orange.phone.analytics;

/**
 * Contact information related extra tags
 */
@SuppressWarnings("unused")
public final class ContactInfoExtraTag {

    /**
     * Some common keys
     */
    public static final String EXTRA_PROVIDER_NAME = "provider_name";

    /**
     * Key for number request
     */
    // min_delay: min response time
    public static final String EXTRA_MIN_DELAY = "min_delay";
    // max_delay: max response time
    public static final String EXTRA_MAX_DELAY = "max_delay";
    // average_delay: average response time
    public static final String EXTRA_AVERAGE_DELAY = "average_delay";
    // event_count: number of connection
    public static final String EXTRA_EVENT_COUNT = "event_count";

    /**
     * Key for ExternalDir Callerid
     */
    // ext_dir_type: type of external directory
    public static final String EXT_DIR_TYPE_EXTRA = "ext_dir_type";
    // from_cache: true if information displayed from cache
    public static final String EXT_DIR_FROM_CACHE_EXTRA = "from_cache";
    /**
     * Same key as EXTRA_PROVIDER_NAME, so a Bundle value put under either constant overwrites the
     * other.
     */
    public static final String PROVIDER_NAME_EXTRA = "provider_name";

    private ContactInfoExtraTag() {
    }
}
