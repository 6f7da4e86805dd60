/*
 * Wraps a jakarta MimeMessage in the voicemail Message type. Each setter forwards to that
 * MimeMessage and turns jakarta's MessagingException into the voicemail one, with the cause kept.
 */
package mime;

import com.android.voicemail.impl.mail.Address;
import com.android.voicemail.impl.mail.MessagingException;
import com.android.voicemail.impl.mail.Multipart;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

/** A new message to put on the voicemail server, built header by header. */
public class MessageBuilder extends com.android.voicemail.impl.mail.Message {

    public MessageBuilder() {
        // With no session, the message gets no session properties.
        super(new MimeMessage((jakarta.mail.Session) null), null);
    }

    public void addHeader(String name, String value) throws MessagingException {
        try {
            // Headers are appended, so adding the same name twice gives two headers.
            message.addHeader(name, value);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot add header " + name, e);
        }
    }

    public void setFrom(Address from) throws MessagingException {
        try {
            message.setFrom(from.toInternetAddress());
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set sender", e);
        }
    }

    public void setSubject(String subject) throws MessagingException {
        try {
            message.setSubject(subject);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set subject", e);
        }
    }

    /** type is "to", "cc" or "bcc". */
    public void addRecipient(String type, Address address) throws MessagingException {
        // The match ignores case: "CC" gives CC and "Bcc" gives BCC, while "to", null or any other
        // text gives TO.
        Message.RecipientType recipientType = "cc".equalsIgnoreCase(type) ? Message.RecipientType.CC
                : "bcc".equalsIgnoreCase(type) ? Message.RecipientType.BCC : Message.RecipientType.TO;
        try {
            message.addRecipient(recipientType, address.toInternetAddress());
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot add recipient", e);
        }
    }

    public void setBody(Multipart body) throws MessagingException {
        try {
            // The body must be a MultipartBody; any other Multipart throws ClassCastException,
            // which is not wrapped.
            message.setContent(((MultipartBody) body).getMultipart());
            // Saving recomputes headers such as Content-Type from the content just set.
            message.saveChanges();
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set body", e);
        }
    }
}
