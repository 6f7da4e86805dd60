/*
 * Holds the call log columns and lookup key prefix that SuggestedCallsTask reads, and starts that
 * task asynchronously to rebuild the stored suggestions.
 */
package model;

import android.content.Context;
import android.provider.CallLog;

public class SuggestedCallsLoader {
    /**
     * The task discards lookup keys that begin with this prefix, leaving that suggestion without a
     * contact lookup key.
     */
    private static String lookupPrefix = "c-";

    private static final String[] projection = {
            CallLog.Calls._ID,
            CallLog.Calls.CACHED_FORMATTED_NUMBER,
            CallLog.Calls.CACHED_LOOKUP_URI,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME,
            CallLog.Calls.PHONE_ACCOUNT_ID
    };

    static String getLookupPrefix() {
        return lookupPrefix;
    }

    static String[] getProjection() {
        return projection;
    }

    public static void refresh(Context context, SuggestionsCallback callback) {
        new SuggestedCallsTask(context, callback).execute();
    }
}
