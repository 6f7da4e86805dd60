/*
 * Pairs a validity flag with an InAppMessage; the constructor stores both values as given, without
 * checks.
 */
package app.inapp2;

import com.urbanairship.iam.InAppMessage;

public class MessageResult {
	private final boolean valid;
	private final InAppMessage message;

	public MessageResult(boolean valid,  InAppMessage message) {
		this.valid = valid;
		this.message = message;
	}

	public  InAppMessage getMessage() {
		return message;
	}

	public boolean isValid() {
		return valid;
	}
}
