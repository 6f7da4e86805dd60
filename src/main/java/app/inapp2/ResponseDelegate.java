/*
 * Turns an HTTP response into a MessageResult: bodies of success-range responses go to the wrapped
 * MessageParser, and any other status yields null.
 */
package app.inapp2;

import com.urbanairship.http.ResponseParser;
import com.urbanairship.json.JsonException;
import com.urbanairship.util.UAHttpStatusUtil;

import java.util.List;
import java.util.Map;

class ResponseDelegate implements ResponseParser<MessageResult> {

	final MessageParser delegate;

	ResponseDelegate(MessageParser delegate) {
		this.delegate = delegate;
	}

	@Override
	public MessageResult parseResponse(int statusCode, Map<String, List<String>> headers, String responseBody) throws JsonException {
		if (UAHttpStatusUtil.inSuccessRange(statusCode)) {
			return delegate.parse(responseBody);
		}

		// Callers must handle null for non-success statuses.
		return null;
	}

}
