package com.orange.phone.analytics.tag;

/**
 * Represents an error event to send to the Analytics tracker software.
 */
public class ErrorTag extends EventTag {
    public ErrorTag(String tag, String normalizedTag) {
        super(tag, normalizedTag);
    }

    @Override
    public String toString() {
        // This uses the prefix error rather than event. For example: error spam_server_error
        // (multiservice_error_001).
        return "error " + getTag() + " (" + getNormalizedTag() + ")";
    }
}
