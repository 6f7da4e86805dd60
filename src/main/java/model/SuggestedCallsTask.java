/*
 * Rebuilds the stored suggested calls off the main thread from recent call log rows, then notifies
 * the callback on the main thread. Rows from the last 30 days with positive duration are kept for
 * known, non-emergency contacts, grouped per normalized number and sphere, and counted, skipping
 * calls no newer than dates already in SuggestedCallsDatabase. Groups become type 2 entries
 * weighted by call count and sorted, and the database is rewritten only when they differ from the
 * stored type 2 rows.
 */
package model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.text.format.DateUtils;

import com.orange.phone.contact.ContactRepository;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.util.PermissionUtils;

import app.remote.multiservice.NumberInfoCache;
import util.UriStrings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SuggestedCallsTask extends AsyncTask<Void, Void, Void> {

    /**
     * A cleared reference ends the work early, though onPostExecute still runs the callback.
     */
    private WeakReference<Context> contextRef;
    private SuggestionsCallback callback;

    SuggestedCallsTask(Context context, SuggestionsCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    protected Void computeSuggestions(Void... params) {
        Context context = contextRef.get();

        if (context == null || !PermissionUtils.hasCallPermissions(context)) {
            return null;
        }

        long limit = 500;
        Uri contentUri = CallLog.Calls.CONTENT_URI.buildUpon()
                .appendQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY, Long.toString(limit))
                .build();

        // Thirty days back is now − 30 × 86,400,000 ms, that is now − 2,592,000,000 ms; the query
        // is also capped at 500 rows and drops zero-duration calls.
        long timeFrame = System.currentTimeMillis() - 30 * DateUtils.DAY_IN_MILLIS;
        String where = String.format("%s>? AND %s>0", CallLog.Calls.DATE, CallLog.Calls.DURATION);
        String[] whereArgs = new String[] { String.valueOf(timeFrame) };

        HashMap<SuggestedCallKey, CallAggregate> groups = new HashMap<>();
        try (Cursor c = context.getContentResolver().query(
                contentUri,
                SuggestedCallsLoader.getProjection(),
                where,
                whereArgs,
                null)) {
            // Last call date per key already counted in the database, so only newer calls are
            // added below.
            HashMap<SuggestedCallKey, Long> existing = SuggestedCallsDatabase.getFrequentDates(context);
            if (c != null) {
                NumberInfoCache numberCache = NumberInfoCache.getInstance(context);
                int numberColIndex = c.getColumnIndex(CallLog.Calls.CACHED_FORMATTED_NUMBER);
                int componentColIndex = c.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME);
                int subscriptionColIndex = c.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID);
                int lookupUriColumnIndex = c.getColumnIndex(CallLog.Calls.CACHED_LOOKUP_URI);
                ContactRepository contactRepository = ContactRepository.getInstance(context);
                while (c.moveToNext()) {
                    String number = c.getString(numberColIndex);
                    // Only numbers the contact repository resolves to a contact are suggested.
                    if (contactRepository.getContactId(number) == null) {
                        continue;
                    }
                    if (EmergencyNumbers.isEmergencyNumber(context, number)) {
                        continue;
                    }
                    // Grouping uses the normalized number, so one number logged in different
                    // formats falls into a single group.
                    String e164 = numberCache.parseNumber(number).getNormalizedNumber();
                    String phoneAccountHandleName = c.getString(componentColIndex);
                    String phoneAccountHandleId = c.getString(subscriptionColIndex);
                    String lookupUri = c.getString(lookupUriColumnIndex);
                    if (lookupUri != null) {
                        lookupUri = UriStrings.getLookupKey(Uri.parse(lookupUri));
                        if (lookupUri != null && lookupUri.startsWith(SuggestedCallsLoader.getLookupPrefix())) {
                            lookupUri = null;
                        }
                    }
                    long date = c.getLong(c.getColumnIndexOrThrow(CallLog.Calls.DATE));
                    SuggestedCallKey key = new SuggestedCallKey(e164, phoneAccountHandleName, phoneAccountHandleId);
                    // A call at or before the stored date for its key was already counted and is
                    // skipped.
                    if (existing.containsKey(key)) {
                        if (date <= existing.get(key)) {
                            // skip dates already covered
                            continue;
                        }
                    }
                    // Three kept calls for one key dated 100, 300 and 200 leave count 3 and
                    // lastCallDate 300; the lookup key comes from the first row seen for that key.
                    if (groups.containsKey(key)) {
                        CallAggregate agg = groups.get(key);
                        ++agg.count;
                        if (agg.lastCallDate < date) {
                            agg.lastCallDate = date;
                        }
                    } else {
                        groups.put(key, new CallAggregate(
                                date, 1, lookupUri));
                    }
                }
            }
        }

        List<SuggestedCall> suggestedCalls = new ArrayList<>(groups.size());
        for (Map.Entry<SuggestedCallKey, CallAggregate> entry : groups.entrySet()) {
            CallAggregate agg = entry.getValue();
            SuggestedCallKey key = entry.getKey();
            // Weight is the call count and startDate the latest call; id -1 and endDate
            // Long.MAX_VALUE are the same for every entry built here.
            suggestedCalls.add(new SuggestedCall(-1, key.number, agg.contactLookupKey,
                    agg.lastCallDate, Long.MAX_VALUE, agg.count, null, 2,
                false, key.phoneAccountHandleName, key.phoneAccountHandleId));
        }
        Collections.sort(suggestedCalls);
        boolean isDifferent = true;
        // Stored rows are compared only when their count equals min(size, 20): with 35 new entries
        // and 20 stored, the first 20 are compared position by position; with 18 stored, the lists
        // count as different. Since equals ignores weight and dates, count or date changes alone
        // cause no rewrite.
        try (Cursor oldCalls = SuggestedCallsDatabase.queryCallsOfTypeTwo(context)) {
            if (oldCalls != null && oldCalls.getCount() == Math.min(suggestedCalls.size(), 20)) {
                isDifferent = false;
                int index = 0;
                while (oldCalls.moveToNext() && index < 20) {
                    SuggestedCall callInDB = SuggestedCallsDatabase.readCall(oldCalls);
                    if (!callInDB.equals(suggestedCalls.get(index))) {
                        isDifferent = true;
                        break;
                    }
                    index++;
                }
            }
        }
        if (isDifferent) {
            SuggestedCallsDatabase.replaceSuggestedCalls(
                    context,
                    2,
                    suggestedCalls);
        }

        return null;
    }

    protected void onSuggestionsLoaded(Void result) {
        if (callback != null) {
            callback.onSuggestionsLoaded();
        }
    }

    @Override
    protected Void doInBackground(Void[] voids) {
        return computeSuggestions(voids);
    }

    /**
     * Runs on the main thread after doInBackground, whether or not suggestions were computed.
     */
    @Override
    protected void onPostExecute(Void result) {
        onSuggestionsLoaded(result);
    }
}
