/*
 * Gives each call blocking setting a fixed string key and the boolean it takes by default; of the
 * sixteen constants, only four default to true.
 */
package com.orange.phone.settings;

/**
 * Call blocking settings.
 */
public final class BlockSettings {

    /**
     * enum of all possible call blocking settings
     */
    public enum CallBlockingPreference {
        CALL_BLOCKING_ANONYMOUS("callBlockAnonymous", false),
        BLOCK_MY_MALICIOUS_REPORTS("automaticallBlockMyMaliciousReports", true),
        BLOCK_MY_TELEMARKETING_REPORTS("automaticallBlockMyTelemarketingReports", true),
        BLOCK_COMMUNITY_MALICIOUS_REPORTS("automaticallBlockCommunityMaliciousReports", false),
        BLOCK_COMMUNITY_TELEMARKETING_REPORTS("automaticallBlockCommunityTelemarketingReports", false),
        /**
         * The key has no incoming-calls suffix, unlike the outgoing-calls key on the next line, so
         * keys cannot be derived from constant names.
         */
        BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_INCOMING_CALLS("blockNumbersNotInAddressBook", false),
        BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_OUTGOING_CALLS("blockNumbersNotInAddressBookForOutgoingCalls", false),
        BLOCK_NUMBERS_NOT_IN_FAVORITES_FOR_INCOMING_CALLS("blockNumbersNotInFavorites", false),
        PREVENT_VOICEMAIL_RECEPTION("preventVoicemailReception", false),
        PREVENT_VOICEMAIL_RECEPTION_FOR_ANONYMOUS_CALL("preventVoicemailReceptionForAnonymousCall", false),
        PREVENT_VOICEMAIL_RECEPTION_WHEN_DND_ENABLED("preventVoicemailReceptionWhenDndEnabled", false),
        PREVENT_VOICEMAIL_RECEPTION_WHEN_CONTACT_NOT_IN_ADDRESS_BOOK("preventVoicemailReceptionWhenContactNotInAddressBook", false),
        PREVENT_VOICEMAIL_RECEPTION_WHEN_CONTACT_NOT_IN_FAVORITES("preventVoicemailReceptionWhenContactNotInFavorites", false),
        /**
         * This constant and the next are the only voicemail settings that start as true.
         */
        PREVENT_VOICEMAIL_RECEPTION_FOR_BLOCK_COUNTRY("preventVoicemailReceptionForBlockCountry", true),
        PREVENT_VOICEMAIL_RECEPTION_FOR_BLOCK_RANGE("preventVoicemailReceptionForBlockRange", true),
        BLOCKLIST_BLOCK_OTHER_COUNTRIES("blockCallsFromOtherCountries", false);

        private final String name;
        private boolean defaultValue;

        /**
         * @param name Must be unique as it is used as key in preferences.
         * @param defaultValue default value for this setting.
         */
        CallBlockingPreference(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public boolean getDefaultValue() {
            return defaultValue;
        }

        /**
         * Returns the key string, not the enum's built-in name():
         * BLOCK_MY_MALICIOUS_REPORTS.getName() gives "automaticallBlockMyMaliciousReports".
         * Renaming a constant leaves its key unchanged, while editing a string gives a different
         * key.
         */
        public String getName() {
            return name;
        }
    }
}
