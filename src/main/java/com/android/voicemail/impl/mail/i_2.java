package com.android.voicemail.impl.mail;

import java.io.IOException;
import java.io.OutputStream;

/** A multipart body (the mail library's Multipart): b reads a part, a adds one. */
public class i_2 implements Body {

    protected final jakarta.mail.internet.MimeMultipart multipart;

    protected i_2(jakarta.mail.internet.MimeMultipart multipart) {
        this.multipart = multipart;
    }

    public c_2 b(int index) throws MessagingException {
        try {
            return new c_2((jakarta.mail.internet.MimeBodyPart) multipart.getBodyPart(index));
        } catch (jakarta.mail.MessagingException | IndexOutOfBoundsException e) {
            throw new MessagingException("No part " + index, e);
        }
    }

    public void a(c_2 part) throws MessagingException {
        try {
            multipart.addBodyPart(part.part);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot add part", e);
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        try {
            multipart.writeTo(out);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot write multipart", e);
        }
    }
}
