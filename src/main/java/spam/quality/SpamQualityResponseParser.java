package spam.quality;

import org.json.JSONException;
import org.json.JSONObject;

class SpamQualityResponseParser {

	private SpamStats stats;

	/**
	 * Returns 1 for status OK and -1 for null JSON. Returns -2 when status or the result object is
	 * missing, and -3 for any other status. stats is replaced on every call, even on failure.
	 */
	int parseResponse(JSONObject json) {
		stats = new SpamStats();

		if (json == null) {
			return -1;
		}
		JSONObject result;
		String status;
		try {
			status = json.getString("status");
			result = json.getJSONObject("result");
		} catch (JSONException ex) {
			return -2;
		}
		if ("OK".equalsIgnoreCase(status)) {
			stats.setNbDistinctSpammedUsers(readStat(result, "nbDistinctSpammedUsers"));
			stats.setNbDistinctCallingSpammer(readStat(result, "nbDistinctCallingSpammer"));
			stats.setNbDistinctReportingUsers(readStat(result, "nbDistinctReportingUsers"));
			stats.setNbDistinctReportedSpammer(readStat(result, "nbDistinctReportedSpammer"));
			return 1;
		}
		return -3;
	}

	/**
	 * Read the stat with the given name from the result object
	 *
	 * @param array    the json result object of the multiservice response
	 * @param statName the name of the stat to retrieve, ex: nbDistinctSpammedUsers
	 * @return the received stat as primitive int, or -1 if it can not be read
	 */
	private int readStat(JSONObject array, String statName) {
		int retValue = -1;
		try {
			// Numeric strings are accepted, and fractional values are truncated to int.
			retValue = array.getInt(statName);
		} catch (JSONException ignored) {
		}
		return retValue;
	}

	SpamStats getStats() {
		return stats;
	}

	@Override
	public String toString() {
		return stats != null ? stats.toString() : "No value";
	}
}
