/*
 * Turns mime4j token-stream states into MimeParserListener calls. setListener has to run before
 * parse, because the listener field starts out null and every event goes through it.
 */
package app.mime;

import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;
import org.apache.james.mime4j.stream.MimeTokenStream;
import org.apache.james.mime4j.stream.BodyDescriptor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.stream.EntityState;

/**
 * Steps a MimeTokenStream to the end of the stream and forwards each state to the listener.
 */
public class MimeStreamParser {
	
	private final MimeTokenStream reader;
	private MimeParserListener listener = null;
	/**
	 * When true, body gets the content still transfer-encoded. The constructor sets it to false,
	 * which gives decoded content.
	 */
	private boolean useRaw;

	public MimeStreamParser(MimeTokenStream reader) {
		this.reader = reader;
		this.useRaw = false;
	}

	public void parse(InputStream instream) throws IOException,
			MimeException {
		MimeConfig config = reader.getConfig();
		// Headless parsing reads input that has no headers of its own. The configured content type
		// becomes a single synthetic field, and the start-message and header events for it are
		// sent here.
		if (config.getHeadlessParsing() != null) {
			final Field field = reader.parseHeadless(instream, config.getHeadlessParsing());
			listener.startMessage();
			listener.startHeader();
			listener.field(field);
			listener.endHeader();
		} else {
			reader.parse(instream);
		}
		EntityState state;
		// Each pass dispatches the current state and then advances with next(). T_END_OF_STREAM
		// ends the loop without any listener call.
		while ((state = reader.getState()) != EntityState.T_END_OF_STREAM) {
			switch (state) {
			case T_START_MESSAGE:
				listener.startMessage();
				break;
			case T_END_MESSAGE:
				listener.endMessage();
				break;
			case T_START_HEADER:
				listener.startHeader();
				break;
			case T_FIELD:
				listener.field(reader.getField());
				break;
			case T_END_HEADER:
				listener.endHeader();
				break;
			case T_START_MULTIPART:
				listener.startMultipart(reader.getBodyDescriptor());
				break;
			case T_END_MULTIPART:
				listener.endMultipart();
				break;
			case T_PREAMBLE:
				listener.preamble(reader.getInputStream());
				break;
			case T_EPILOGUE:
				listener.epilogue(reader.getInputStream());
				break;
			case T_START_BODYPART:
				listener.startBodyPart();
				break;
			case T_END_BODYPART:
				listener.endBodyPart();
				break;
			case T_RAW_ENTITY:
				listener.rawEntity(reader.getInputStream());
				break;
			case T_BODY:
                BodyDescriptor desc = reader.getBodyDescriptor();
                InputStream is;
                if (useRaw) {
                    is = reader.getInputStream();
                } else {
                    is = reader.getDecodedInputStream();
                }
                listener.body(desc, is);
                break;
			default:
				// Any state not listed stops parsing with an IllegalStateException instead of
				// being skipped.
				throw new IllegalStateException("Invalid state: "
						+ state);
			}
			reader.next();
		}
	}

	public MimeStreamParser() {
		// Uses the default MIME configuration.
		this(new MimeTokenStream(MimeConfig.DEFAULT, null, null));
	}

	public void setListener(MimeParserListener listener) {
		this.listener = listener;
	}

}
