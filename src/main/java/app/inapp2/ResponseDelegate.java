package app.inapp2;

import F5.ErrorReporter;

import com.urbanairship.json.JsonException;
import com.urbanairship.util.b0_2;

import java.util.List;
import java.util.Map;

class ResponseDelegate implements ErrorReporter<MessageResult> {

	final MessageParser delegate;

	ResponseDelegate(MessageParser delegate) {
		this.delegate = delegate;
	}

	@Override
	public MessageResult parseResponse(int statusCode, Map<String, List<String>> headers, String responseBody) throws JsonException {
		// Only status codes passing this check reach the parser; all others yield null, not an
		// exception.
		if (b0_2.d(statusCode)) {
			return delegate.parse(responseBody);
		}

		return null;
	}

}
