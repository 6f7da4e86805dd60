package app.mime;

import mimestream.HeaderField;
import mimestream.PartDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Callbacks from MimeStreamParser, one per token reader state, made in the order the reader
 * produces them.
 */
public interface MimeParserListener {
	void startHeader();
	void field(HeaderField field);
	void endHeader();
	void startMultipart(PartDescriptor descriptor);
	void body(PartDescriptor descriptor, InputStream is) throws IOException;
	void endMultipart();

	void rawEntity(InputStream basicInputStream);

	void preamble(InputStream basicInputStream) throws IOException;

	void epilogue(InputStream basicInputStream) throws IOException;

	void startMessage();
	void endMessage();
	void startBodyPart();
	void endBodyPart();
}
