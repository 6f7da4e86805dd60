package com.android.voicemail.impl.mail;

/** A message of the voicemail server could not be read or built. */
public class MessagingException extends Exception {

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
