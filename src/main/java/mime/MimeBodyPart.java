package mime;

import com.android.voicemail.impl.mail.MessagingException;
import com.android.voicemail.impl.mail.BodyPart;
import com.android.voicemail.impl.mail.Multipart;

/** A new part of a multipart body: its headers, then its content from a file. */
public class MimeBodyPart extends BodyPart {

    /** The part still has to be added to its multipart with addBodyPart(). */
    public MimeBodyPart(Multipart multipart) {
        super(new jakarta.mail.internet.MimeBodyPart());
    }

    public void addHeader(String name, String value) throws MessagingException {
        try {
            part.addHeader(name, value);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot add header " + name, e);
        }
    }

    public void setBody(FileBody body) throws MessagingException {
        try {
            String type = part.getHeader("Content-Type", null);
            String encoding = part.getHeader("Content-Transfer-Encoding", null);
            part.setDataHandler(new jakarta.activation.DataHandler(new jakarta.activation.FileDataSource(body.getFilePath())));
            // setDataHandler drops the headers that describe the content: the given ones stay.
            if (type != null) {
                part.setHeader("Content-Type", type);
            }
            if (encoding != null) {
                part.setHeader("Content-Transfer-Encoding", encoding);
            }
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException("Cannot set body", e);
        }
    }
}
