/*
 * Wraps a mail library MimeMultipart and turns the library's checked exceptions into this
 * package's MessagingException, keeping the cause.
 */
package com.android.voicemail.impl.mail;

import java.io.IOException;
import java.io.OutputStream;

/** A multipart body (the mail library's Multipart). */
public class Multipart implements Body {

    protected final jakarta.mail.internet.MimeMultipart multipart;

    protected Multipart(jakarta.mail.internet.MimeMultipart multipart) {
        this.multipart = multipart;
    }

    public BodyPart getBodyPart(int index) throws MessagingException {
        try {
            // An index out of range is reported as MessagingException, not as
            // IndexOutOfBoundsException.
            return new BodyPart((jakarta.mail.internet.MimeBodyPart) multipart.getBodyPart(index));
        } catch (jakarta.mail.MessagingException | IndexOutOfBoundsException e) {
            throw new MessagingException("No part " + index, e);
        }
    }

    public void addBodyPart(BodyPart part) throws MessagingException {
        try {
            // The wrapped library part itself is added, not a copy.
            multipart.addBodyPart(part.part);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot add part", e);
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        try {
            // An IOException from the stream passes through unwrapped.
            multipart.writeTo(out);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot write multipart", e);
        }
    }
}
