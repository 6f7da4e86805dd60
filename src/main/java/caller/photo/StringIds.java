package caller.photo;

/**
 * String resource ids of the caller photo code.
 */
final class StringIds {
    static final int UNKNOWN_NAME = com.orange.phone.R.string.unknown_name;
    static final int PRIVATE_NAME = com.orange.phone.R.string.private_name;
    static final int PAYPHONE_NAME = com.orange.phone.R.string.payphone_name;
    static final int VOICEMAIL_NAME = com.orange.phone.R.string.voicemail;

    private StringIds() {
    }
}
