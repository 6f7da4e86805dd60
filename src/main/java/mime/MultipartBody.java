/*
 * Wraps a fresh jakarta MimeMultipart in the voicemail mail Multipart type.
 */
package mime;

import com.android.voicemail.impl.mail.Multipart;

import jakarta.mail.internet.MimeMultipart;

/** A new, empty multipart body ("multipart/mixed"). */
public class MultipartBody extends Multipart {

    public MultipartBody() {
        super(new MimeMultipart());
    }

    /**
     * Package-private: hands classes of this package the wrapped jakarta multipart held by the
     * superclass.
     */
    MimeMultipart getMultipart() {
        return multipart;
    }
}
