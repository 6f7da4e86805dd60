package com.android.voicemail.impl.mail;

import java.io.IOException;
import java.io.OutputStream;

/** The content of a message or of one of its parts, written as it stands in the message. */
public interface Body {

    void writeTo(OutputStream out) throws IOException, MessagingException;
}
