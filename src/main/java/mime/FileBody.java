/*
 * Holds only a path, so the file must exist and be readable when writeTo runs, not when the path
 * is set.
 */
package mime;

import com.android.voicemail.impl.mail.Body;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A part's content read from a file. */
public class FileBody implements Body {

    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    String getFilePath() {
        return filePath;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The whole file is loaded into memory before writing; a null path throws.
        out.write(Files.readAllBytes(Paths.get(filePath)));
    }
}
