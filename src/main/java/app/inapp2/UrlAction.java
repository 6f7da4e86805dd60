/*
 * Immutable value for a URL to act on, with a retry-on-timeout flag and a type string, read from
 * and written to a JSON map under the keys url, retry_on_timeout and type. Equality and hashing
 * cover all three fields, and a null type equals only another null type.
 */
package app.inapp2;

import android.net.Uri;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;
import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonSerializable;

public class UrlAction implements JsonSerializable {

	private final String type;
	private final Uri uri;
	private final boolean retryOnTimeout;

	public UrlAction(Uri uri, boolean retryOnTimeout,String type) {
		this.uri = uri;
		this.retryOnTimeout = retryOnTimeout;
		this.type=type;
	}

	public static UrlAction fromJson(JsonValue value) throws JsonException {
		// A missing or non-string url yields null here and is rejected.
		String urlString = value.optMap().opt("url").getString();
		if (urlString == null) {
			throw new JsonException("Missing URL");
		}
		String type = value.optMap().opt("type").getString();

		Uri uri = Uri.parse(urlString);
		// Defaults to true when the key is absent or is not a boolean.
		boolean retryOnTimeout = value.optMap().opt("retry_on_timeout").getBoolean(true);
		return new UrlAction(uri, retryOnTimeout,type);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		UrlAction urlAction = (UrlAction) o;
		if (retryOnTimeout != urlAction.retryOnTimeout) return false;
		if (!uri.equals(urlAction.uri)) return false;
		// Null-safe comparison because fromJson accepts a missing type.
		return type != null ? type.equals(urlAction.type) : urlAction.type == null;
	}

	@Override
	public int hashCode() {
		int result = uri.hashCode();
		result = 31 * result + (retryOnTimeout ? 1 : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		return result;
	}

	public boolean isRetryOnTimeout() {
		return retryOnTimeout;
	}

	public String getType() {
		return type;
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	public JsonValue toJsonValue() {
		return JsonMap.newBuilder()
				.put("url", uri.toString())
				.put("retry_on_timeout", retryOnTimeout)
				.put("type", type)
				.build().toJsonValue();
	}
}
