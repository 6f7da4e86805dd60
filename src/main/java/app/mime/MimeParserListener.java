/*
 * Receives the events MimeStreamParser emits while walking a MIME message: message, header, field,
 * multipart, body-part, preamble, epilogue and body boundaries. Each stream argument is the token
 * stream's current content, handed over before the parser advances.
 */
package app.mime;

import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.BodyDescriptor;

import java.io.IOException;
import java.io.InputStream;

public interface MimeParserListener {
	void startHeader();
	void field(Field field);
	void endHeader();
	void startMultipart(BodyDescriptor descriptor);
	void body(BodyDescriptor descriptor, InputStream is) throws IOException;
	void endMultipart();

	void rawEntity(InputStream basicInputStream);

	void preamble(InputStream basicInputStream) throws IOException;

	void epilogue(InputStream basicInputStream) throws IOException;

	void startMessage();
	void endMessage();
	void startBodyPart();
	void endBodyPart();
}
