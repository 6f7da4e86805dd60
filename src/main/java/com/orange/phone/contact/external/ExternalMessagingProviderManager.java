package com.orange.phone.contact.external;

/**
 * The messaging apps that add their own rows to a contact (app.external.ExternalMessagingProviders).
 */
public final class ExternalMessagingProviderManager {

    private ExternalMessagingProviderManager() {
    }

    /** Which field of an app's row names it on the contact card: its label, or the number. */
    public enum FieldForDisplayName {
        LABEL,
        NUMBER
    }
}
