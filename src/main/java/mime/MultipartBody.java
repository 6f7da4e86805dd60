package mime;

import com.android.voicemail.impl.mail.i_2;

import jakarta.mail.internet.MimeMultipart;

/** A new, empty multipart body ("multipart/mixed"). */
public class MultipartBody extends i_2 {

    public MultipartBody() {
        super(new MimeMultipart());
    }

    MimeMultipart getMultipart() {
        return multipart;
    }
}
