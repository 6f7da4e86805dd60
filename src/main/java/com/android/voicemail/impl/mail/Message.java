package com.android.voicemail.impl.mail;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A message of the voicemail server (the mail library's Message). */
public class Message {

    /** Name under which the OMTP "greeting on" keyword is shown in the flags. */
    public static final String FLAG_GREETING_ON = "greeting on";
    /** The OMTP IMAP keyword of an active greeting. */
    public static final String IMAP_GREETING_ON = "$CNS-Greeting-On";

    protected final MimeMessage message;
    private final String uid;

    public Message(MimeMessage message, String uid) {
        this.message = message;
        this.uid = uid;
    }

    public MimeMessage getMimeMessage() {
        return message;
    }

    /** A multipart content comes back as Multipart; any other content as it stands in the message. */
    public Body getBody() throws MessagingException {
        try {
            Object content = message.getContent();
            if (content instanceof MimeMultipart) {
                return new Multipart((MimeMultipart) content);
            }
            return out -> {
                try (InputStream in = message.getRawInputStream()) {
                    in.transferTo(out);
                } catch (jakarta.mail.MessagingException e) {
                    throw new MessagingException("Cannot read body", e);
                }
            };
        } catch (jakarta.mail.MessagingException | IOException e) {
            throw new MessagingException("Cannot read body", e);
        }
    }

    /** The values of a header; a header that the message lacks cannot be read. */
    public String[] getHeader(String name) throws MessagingException {
        String[] values;
        try {
            values = message.getHeader(name);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot read header " + name, e);
        }
        if (values == null) {
            throw new MessagingException("No header " + name, null);
        }
        return values;
    }

    /** The flags in lower case ("seen", "deleted" ...), the greeting keyword as "greeting on". */
    public String[] getFlags() {
        Flags flags;
        try {
            flags = message.getFlags();
        } catch (jakarta.mail.MessagingException e) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (Flags.Flag flag : flags.getSystemFlags()) {
            if (flag == Flags.Flag.SEEN) {
                names.add("seen");
            } else if (flag == Flags.Flag.DELETED) {
                names.add("deleted");
            } else if (flag == Flags.Flag.ANSWERED) {
                names.add("answered");
            } else if (flag == Flags.Flag.FLAGGED) {
                names.add("flagged");
            }
        }
        for (String keyword : flags.getUserFlags()) {
            names.add(IMAP_GREETING_ON.equalsIgnoreCase(keyword) ? FLAG_GREETING_ON : keyword.toLowerCase());
        }
        return names.toArray(new String[0]);
    }

    public String getUid() {
        return uid;
    }

    public String getMessageId() throws MessagingException {
        try {
            return message.getMessageID();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot read message id", e);
        }
    }
}
