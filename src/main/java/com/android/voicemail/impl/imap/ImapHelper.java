package com.android.voicemail.impl.imap;

/** Holds the error of an IMAP session that cannot start. */
public final class ImapHelper {

    private ImapHelper() {
    }

    /** The account has no voicemail server set up, or the server cannot be reached. */
    public static class InitializingException extends Exception {

        public InitializingException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
