/*
 * Fetches anti-spam quality counters from the multiservice backend and stores them in the
 * SpamQuality preferences store. refreshQualityIndicator sends the request, passes the JSON to
 * SpamQualityResponseParser, and writes four counters only when the parser returns 1 with non-null
 * stats; any other result leaves stored values untouched. Only two of the counters have public
 * getters, each returning -1 when nothing has been saved.
 */
package spam.quality;

import android.content.Context;

import app.remote.multiservice.MultiServiceClient;

import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.util.SimInfo;

import java.util.HashMap;

public class SpamQualityPrefs extends PreferencesStore {

	private static SpamQualityPrefs instance;

	private SpamQualityPrefs(Context context) {
		super(context);
	}

	/**
	 * Lazily created single instance; the first Context passed in is the one kept, and later
	 * context arguments are ignored.
	 */
	public static SpamQualityPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new SpamQualityPrefs(context);
		}
		return instance;
	}

	/**
	 * Send a multiservice request to retrieve current spam indicator stats
	 * Save in local prefs the indicators
	 *
	 * @param context          the app context (ex: application context)
	 * @param simInfo          the simInfo
	 * @param optionalHeadersV optional request headers
	 */
	public void refreshQualityIndicator(Context context, SimInfo simInfo, HashMap optionalHeadersV) {
		// A null JSON body in the response makes the parser return -1, which lands in the
		// invalid-response branch.
		BackendResponse ret = MultiServiceClient.send(context, "getAntiSpamQualityIndicator", simInfo, optionalHeadersV);
		SpamQualityResponseParser parsing = new SpamQualityResponseParser();
		int parseResult = parsing.parseResponse(ret.getJson());
		if (parseResult == 1) {
			SpamStats stats = parsing.getStats();
			if (stats != null) {
				new StringBuilder()
						.append("Got a valid response for ").append("getAntiSpamQualityIndicator")
						.append(stats);
				// A counter the parser could not read is saved as -1, the same value the getters
				// return when no value is stored.
				saveNbDistinctSpammedUsers(stats.getNbDistinctSpammedUsers());
				saveNbDistinctCallingSpammer(stats.getNbDistinctCallingSpammer());
				saveNbDistinctReportingUsers(stats.getNbDistinctReportingUsers());
				saveNbDistinctReportedSpammer(stats.getNbDistinctReportedSpammer());
			}
		} else {
			new StringBuilder()
					.append("Got an invalid response for ").append("getAntiSpamQualityIndicator")
					.append(parsing.toString());
		}
	}

	private void saveNbDistinctCallingSpammer(int nbDistinctCallingSpammer) {
		writeInteger("nbDistinctCallingSpammer", nbDistinctCallingSpammer);
	}

	private void saveNbDistinctReportingUsers(int nbDistinctReportingUsers) {
		writeInteger("nbDistinctReportingUsers", nbDistinctReportingUsers);
	}

	private void saveNbDistinctSpammedUsers(int nbDistinctSpammedUsers) {
		writeInteger("nbDistinctSpammedUsers", nbDistinctSpammedUsers);
	}

	private void saveNbDistinctReportedSpammer(int nbDistinctReportedSpammer) {
		writeInteger("nbDistinctReportedSpammer", nbDistinctReportedSpammer);
	}

	public int getNbDistinctCallingSpammer() {
		return readInteger("nbDistinctCallingSpammer", -1);
	}

	public int getNbDistinctReportingUsers() {
		return readInteger("nbDistinctReportingUsers", -1);
	}

	@Override
	protected String getPrefsName() {
		return "SpamQuality";
	}
}
