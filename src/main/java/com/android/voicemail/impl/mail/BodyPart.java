package com.android.voicemail.impl.mail;

import java.io.IOException;
import java.io.InputStream;

/** One part of a multipart message (the mail library's BodyPart). */
public class BodyPart {

    protected final jakarta.mail.internet.MimeBodyPart part;

    protected BodyPart(jakarta.mail.internet.MimeBodyPart part) {
        this.part = part;
    }

    /** The part's content as it stands in the message, still in its transfer encoding. */
    public Body getBody() throws MessagingException {
        return out -> {
            try (InputStream in = part.getRawInputStream()) {
                in.transferTo(out);
            } catch (jakarta.mail.MessagingException e) {
                throw new MessagingException("Cannot read part", e);
            }
        };
    }
}
