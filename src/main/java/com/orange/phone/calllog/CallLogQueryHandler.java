/*
 * Runs the call log's asynchronous content-provider queries and updates, and routes each result by
 * its integer token. Starters pass a token to startQuery or startUpdate. Finished queries return
 * to onNotNullableQueryComplete, which dispatches on the token to the weakly held CallLogListener.
 * Finished updates return to onUpdateComplete, which refreshes notifications or re-queries missed
 * calls. Selections combine the sphere captured at construction, fixed unread clauses and the
 * displayed voicemail accounts. The static pendingIncomingCall is shared by all instances and is
 * checked when a token-54 fetch returns, and the static count helpers query synchronously and
 * return 0 on failure.
 */
package com.orange.phone.calllog;

import com.google.common.collect.Lists;
import com.orange.incallui.DialerCall;
import com.orange.phone.actionbar.SphereActionBarController;
import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.voicemail.VoicemailAccount;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BadgeUpdater;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.TelecomUtils;

import calllog.filter.CallLogFilters;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.playback.VoicemailCursorMapper;
import query.NoNullCursorAsyncQueryHandler;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.VoicemailContract.Status;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogQueryHandler extends NoNullCursorAsyncQueryHandler {
    /**
     * Weak, so this handler never keeps the listener alive; every forwarding method checks for a
     * collected listener and then drops the result.
     */
    private final WeakReference listenerRef;

    /**
     * Application context, so a long-lived handler does not hold on to the Context passed in.
     */
    private final Context appContext;
    /**
     * A value of -1 means the caller set no limit; startFetchCalls then requests 1000 rows.
     */
    private final int queryLimit;
    private final String additionalSelection;

    /**
     * Projection of the token-59 missed-call query; countCallsBySubscription reads the two account
     * columns by name.
     */
    private final static String[] CALL_PROJECTION = new String[] {
            Calls._ID,
            Calls.PHONE_ACCOUNT_COMPONENT_NAME,
            Calls.PHONE_ACCOUNT_ID
    };
    /**
     * Sphere current when the handler was built; later sphere switches do not change the
     * missed-call and voicemail selections of this instance.
     */
    private final Sphere simSubscription;
    private static final String[] EMPTY_ARGS = new String[] {};
    /**
     * Static, so shared by every instance; set to null once a token-54 fetch sees a newest row
     * whose column 4 is 1.
     */
    private static DialerCall pendingIncomingCall = null;

    public CallLogQueryHandler(Context context, CallLogListener listener) {
        // Delegates with limit -1, which later becomes 1000 rows, and an empty extra selection.
        this(context, listener, -1, "");
    }

    public CallLogQueryHandler(Context context, CallLogListener listener, int limit, String additionalSelection) {
        super(context.getApplicationContext().getContentResolver());
        this.appContext = context.getApplicationContext();
        this.listenerRef = new WeakReference<>(listener);
        this.queryLimit = limit;
        this.additionalSelection = additionalSelection;
        this.simSubscription = SphereManager2.getInstance().getCurrentSphere();
    }

    // Static access for the helper classes of this package.
    static Context appContextOf(CallLogQueryHandler handler) {
        return handler.appContext;
    }

    static void startFetchCallsFor(CallLogQueryHandler handler, int token, CallLogFilterId filterType, long newerThan) {
        handler.startFetchCalls(token, filterType, newerThan);
    }

    static boolean consumeCursorFor(CallLogQueryHandler handler, Cursor cursor) {
        return handler.consumeCursor(cursor);
    }

    /**
     * Builds the WHERE clause in a fixed order: caller selection, the deleted=0 guard, the
     * filter's clause from CallLogFilters, then the optional date bound. selectionArgs are kept in
     * the same order as the placeholders. For example, an empty extra selection with the guard
     * applied gives "deleted=0" plus whatever the filter appends, limit 1000 and order "date
     * DESC".
     */
    private void startFetchCalls(int token, CallLogFilterId filterType, long newerThan) {
        final StringBuilder where = new StringBuilder();
        where.append(additionalSelection);
        List selectionArgs = Lists.newArrayList();
        new StringBuilder().append("fetchCalls() : call type we selected = ").append(filterType);
        new StringBuilder().append("fetchCalls() : mAdditionalSelection = ").append(additionalSelection);
        // The deleted column is filtered only before Android R or when voicemail permission is
        // held.
        if (!DeviceUtils.isAtLeastR() || TelecomUtils.hasVoicemailPermission(this.appContext)) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("deleted");
            where.append("=0");
        }
        CallLogFilters.appendSelection(filterType, where, selectionArgs);
        // The date bound is added only for a positive time; zero or a negative value fetches
        // history up to the limit.
        if (newerThan > 0) {
            where.append(" AND ");
            where.append(String.format("(%s > ?)", new Object[]{"date"}));
            selectionArgs.add(Long.toString(newerThan));
        }
        int queryLimit = this.queryLimit;
        if (queryLimit == -1) {
            queryLimit = 1000;
        }
        // An empty clause becomes null, so the provider applies no selection.
        String selection = where.length() > 0 ? where.toString() : null;
        Uri uri = TelecomUtils.getCallLogUri(this.appContext).buildUpon().appendQueryParameter("limit", Integer.toString(queryLimit)).build();
        // Voicemail listings break ties between equal dates by voicemail_uri.
        String orderBy = CallLogFilterId.VOICEMAIL_ID == filterType ? "date DESC, voicemail_uri DESC" : "date DESC";
        startQuery(token, null, uri, CallLogProjections.CALL_PROJECTION, selection, (String[]) selectionArgs.toArray(EMPTY_ARGS), orderBy);
    }

    @Override
    protected Handler createHandler(Looper looper) {
        // Worker-thread operations run on CallLogWorkerHandler, which reaches this handler's
        // private state through the static accessors above.
        return new CallLogWorkerHandler(this, looper);
    }

    private void cancelPendingQuery() {
        // Token 54 is the fetch token whose completion hands the cursor to the listener.
        cancelOperation(54);
    }

    void fetchCallsAsync(CallLogFilterId filterType, long sinceTime) {
        // Cancelling first keeps a still-queued older fetch from being delivered alongside the new
        // one.
        cancelPendingQuery();
        new CallLogQueryTask(this, filterType, sinceTime).execute();
    }

    public void queryMissedCalls() {
        if (!PermissionUtils.hasCallPermissions(this.appContext)) {
            return;
        }
        // Completes with token 59, which counts unread missed calls per sphere.
        startQuery(59, null, Calls.CONTENT_URI, CALL_PROJECTION, getUnreadSelection(), null, null);
    }

    public void queryVoicemailCalls() {
        if (!TelecomUtils.hasVoicemailPermission(this.appContext)) {
            return;
        }
        // Completes with token 58; only the row count is used, as the unread voicemail count.
        startQuery(58, null, Calls.CONTENT_URI_WITH_VOICEMAIL, new String[]{Calls._ID}, getVoicemailSelection(), null, null);
    }

    public void queryVoicemailStatus() {
        if (TelecomUtils.hasVoicemailPermission(this.appContext)) {
            // Completes with token 57, and the cursor goes to the listener's onCallLogLoaded.
            startQuery(57, null, Status.CONTENT_URI, VoicemailCursorMapper.columnNames, null, null, null);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);
        new StringBuilder().append("On UPDATE COMPLETE ").append(token);
        // Token 56 follows a mark-as-read update. Missed calls are re-queried even when no row
        // changed, so the per-sphere counts refresh. Notifications and the unread broadcast follow
        // only an actual change.
        if (token == 56) {
            new StringBuilder().append("UPDATE_ALL_MISSED_CALL_AS_READ_TOKEN called : ").append(result);
            queryMissedCalls();
            if (result > 0) {
                CallLogNotificationsService.updateNotifications(this.appContext);
                SphereActionBarController.broadcastUnreadUpdate(LocalBroadcastManager.getInstance(this.appContext));
            }
        } else if ((token == 60 || token == 61) && result > 0) {
            CallLogNotificationsService.updateNotifications(this.appContext);
        }
    }

    /**
     * Clears the unread state of every unread missed call regardless of sphere; completion
     * re-queries missed calls through token 56.
     */
    void markMissedCallsAsRead2() {
        if (!PermissionUtils.hasCallPermissions(this.appContext)) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put("is_read", "1");
        values.put("new", "0");
        startUpdate(56, null, Calls.CONTENT_URI, values, getUnreadSelection(), null);
    }

    /**
     * Same update as markMissedCallsAsRead2, but limited by the current sphere's filter text
     * through getMissedSelection.
     */
    public void markSubscriptionMissedCallsAsRead() {
        if (!PermissionUtils.hasCallPermissions(this.appContext)) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put("is_read", "1");
        values.put("new", "0");
        String where = getMissedSelection();
        startUpdate(56, null, Calls.CONTENT_URI, values, where, null);
    }

    public void markNumberMissedCallsAsRead(String number, PhoneAccountHandle subscriptionId) {
        new StringBuilder().append("markMissedCallsAsRead(").append(number).append(",").append(subscriptionId).append(")");
        if (!PermissionUtils.hasCallPermissions(this.appContext)) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put("is_read", "1");
        values.put("new", "0");
        StringBuilder where = new StringBuilder();
        String[] selectionArgs;
        // Argument order must follow the placeholders. A null handle uses IS NULL and binds only
        // the number; otherwise the handle id is bound before the number.
        if (subscriptionId == null) {
            where.append("subscription_id is NULL");
            selectionArgs = new String[]{number};
        } else {
            where.append("subscription_id=?");
            selectionArgs = new String[]{String.valueOf(subscriptionId.getId()), number};
        }
        // PHONE_NUMBERS_EQUAL matches differently formatted forms of the same number, and type 4
        // rows are left unchanged.
        startUpdate(60, null, TelecomUtils.getCallLogUri(this.appContext), values, where.append(" AND PHONE_NUMBERS_EQUAL (number, ?)").append(" AND type <> 4").toString(), selectionArgs);
    }

    private String getMissedSelection() {
        String where = this.simSubscription.getFilterText();
        // An empty filter yields the unread clause alone, "type=3 AND (is_read=0 OR is_read IS
        // NULL)"; otherwise the filter text is joined to it with AND.
        if (!TextUtils.isEmpty(where)) {
            where = where + " AND ";
        }
        return where + getUnreadSelection();
    }

    private String getVoicemailSelection() {
        // Same joining rule as getMissedSelection, using the sphere's description in front of the
        // unread voicemail clause.
        String where = this.simSubscription.getDescription();
        if (!TextUtils.isEmpty(where)) {
            where = where + " AND ";
        }
        return where + getUnreadVoicemailSelection();
    }

    static String getUnreadSelection() {
        return "type=3 AND (is_read=0 OR is_read IS NULL)";
    }

    // Only voicemails of the displayed accounts count; without any, the selection matches nothing.
    private static String getUnreadVoicemailSelection() {
        StringBuilder where = new StringBuilder("is_read=0 AND deleted=0 AND type=4");
        List displayedAccounts = UserSettings.getInstance().getActiveDisplayedVoicemails();
        if (!displayedAccounts.isEmpty()) {
            where.append(buildVoicemailAccountFilter(displayedAccounts));
        } else {
            where.append(" AND is_read=1");
        }
        return where.toString();
    }

    /**
     * Each account name becomes a LIKE pattern, and the patterns are joined with OR. Single quotes
     * are doubled so a name stays inside the SQL literal. For accounts a and b the result is " AND
     * ((voicemail_uri LIKE '%a%') OR (voicemail_uri LIKE '%b%'))".
     */
    private static String buildVoicemailAccountFilter(List voicemailAccounts) {
        StringBuilder filter = new StringBuilder(" AND (");
        for (int i = 0; i < voicemailAccounts.size(); i++) {
            if (i > 0) {
                filter.append(" OR ");
            }
            filter.append("(").append("voicemail_uri").append(" LIKE '%").append(String.valueOf(((VoicemailAccount) voicemailAccounts.get(i)).name).replace("'", "''")).append("%')");
         }
        return filter.append(")").toString();
    }

    /**
     * Synchronous count of unread missed calls across all accounts. A null cursor or a
     * RuntimeException, such as a SecurityException, gives 0, and the cursor is closed on every
     * path.
     */
    public static int getUnreadCallCount(Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(TelecomUtils.getCallLogUri(context), new String[]{"type", "is_read"}, getUnreadSelection(), null, null);
            int count = 0;
            if (cursor != null) {
                try {
                    count = cursor.getCount();
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
            return count;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @SuppressLint("MissingPermission")
	public static int getUnreadVoicemailCount(Context context) {
        // Without voicemail permission the count is 0 and no query runs; the selection applies the
        // same displayed-account rule as queryVoicemailCalls.
        if (!TelecomUtils.hasVoicemailPermission(context)) {
            return 0;
        }
        try {
            Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI_WITH_VOICEMAIL, new String[]{Calls._ID}, getUnreadVoicemailSelection(), null, null);
            int count = 0;
            if (cursor != null) {
                try {
                    count = cursor.getCount();
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
            return count;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Returns true only when a live listener accepted the cursor; the caller must then not close
     * it.
     */
    private boolean consumeCursor(Cursor cursor) {
        CallLogListener listener = (CallLogListener) this.listenerRef.get();
        return listener != null ? listener.checkCursor(cursor) : false;
    }

    private void forwardBlockedUpdate(Cursor cursor) {
        CallLogListener listener = (CallLogListener) this.listenerRef.get();
        if (listener != null) {
            listener.onCursorUpdated(cursor);
        }
    }

    /**
     * Tallies rows per sphere id, skipping rows with a null account name, a null account id or no
     * matching sphere. For example, three unread missed calls, two on sphere A's account and one
     * with no account, give {A=2}. The listener receives the map even when it is empty, so stale
     * counts clear.
     */
    private void countCallsBySubscription(Cursor cursor) {
        CallLogListener listener = (CallLogListener) this.listenerRef.get();
        if (listener != null) {
            Map<String, Integer> counts = new HashMap();
            if (cursor.moveToFirst()) {
                SphereManager2 manager = SphereManager2.getInstance();
                int colName = cursor.getColumnIndexOrThrow("subscription_component_name");
                int colId = cursor.getColumnIndexOrThrow("subscription_id");
                do {
                    String accountName = cursor.getString(colName);
                    if (accountName != null) {
                        String accountId = cursor.getString(colId);
                        if (accountId != null) {
                            Sphere category = manager.findSphereByAccount(accountName, accountId);
                            if (category != null) {
                                String id = category.getSphereId();
                                if (counts.containsKey(id)) {
                                    counts.put(id, counts.get(id) + 1);
                                } else {
                                    counts.put(id, 1);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            listener.onSubscriptionsChanged(counts);
        }
    }

    private void forwardVoicemailStatus(Cursor cursor) {
        CallLogListener listener = (CallLogListener) this.listenerRef.get();
        if (listener != null) {
            listener.onCallLogLoaded(cursor);
        }
    }

    private void forwardCallCount(Cursor cursor) {
        // The badge refresh is scheduled even when no listener remains.
        BadgeUpdater.scheduleBadgeUpdate(this.appContext);
        CallLogListener listener = (CallLogListener) this.listenerRef.get();
        if (listener != null) {
            listener.onCountChanged(cursor.getCount());
        }
    }

    @Override
    protected synchronized void onNotNullableQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor ends handling and nothing is forwarded.
        if (cursor == null) {
            new StringBuilder().append("onNotNullableQueryComplete() : cursor is null. Token = ").append(token);
            return;
        }
        try {
            if (token == 101) {
                new StringBuilder().append("onNotNullableQueryComplete() : QUERY_CALLLOG_BLOCKED_CALLS_TOKEN count = ").append(cursor.getCount());
            } else if (token == 54) {
                // A pending incoming call is marked as blocked when the newest entry matches it.
                if (pendingIncomingCall != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String callLogNumber = cursor.getString(1);
                    // The check runs only when column 4 of the newest row is 1; otherwise the
                    // pending call is kept for a later fetch.
                    boolean isReadCallLog = cursor.getInt(4) == 1;
                    if (isReadCallLog) {
                        // When both the logged number and the pending call's number are empty,
                        // they count as a match; otherwise PhoneNumberUtils.compare decides. The
                        // pending call is cleared either way.
                        boolean markAllAsBlockedCalls = (callLogNumber == null || TextUtils.isEmpty(callLogNumber)) && pendingIncomingCall.getNumber() == null;
                        if (markAllAsBlockedCalls) {
                            markIncomingCallsAsBlocked2(pendingIncomingCall);
                        } else {
                            if (PhoneNumberUtils.compare(pendingIncomingCall.getNumber(), callLogNumber)) {
                                markIncomingCallsAsBlocked2(pendingIncomingCall);
                            }
                        }
                        pendingIncomingCall = null;
                    }
                }
                // A consumed cursor now belongs to the listener, so setting it to null skips the
                // close below.
                if (consumeCursor(cursor)) {
                    cursor = null;
                }
            } else if (token == 57) {
                new StringBuilder().append("onNotNullableQueryComplete() : QUERY_VOICEMAIL_STATUS_TOKEN count = ").append(cursor.getCount());
                forwardVoicemailStatus(cursor);
            } else if (token == 102) {
                new StringBuilder().append("onNotNullableQueryComplete() : QUERY_PHONE_CALL_DETAILS_TOKEN count = ").append(cursor.getCount());
                cursor.moveToFirst();
                String number = cursor.getString(1);
                new StringBuilder().append("onNotNullableQueryComplete() : QUERY_PHONE_CALL_DETAILS_TOKEN : ").append(number);
            } else if (token == 99) {
                new StringBuilder().append("onNotNullableQueryComplete() : UPDATE_INCOMING_CALL_AS_BLOCKED count = ").append(cursor.getCount());
                forwardBlockedUpdate(cursor);
            } else if (token == 59) {
                countCallsBySubscription(cursor);
            } else if (token == 58) {
                forwardCallCount(cursor);
            } else {
                new StringBuilder().append("onNotNullableQueryComplete() : Unknown query completed. Ignoring ").append(token);
            }
            // Every cursor the listener did not take is closed here after its branch runs, and
            // also on an exception before it is rethrown.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    // Incoming calls of the last five seconds are turned into blocked calls.
    private void markIncomingCallsAsBlocked2(DialerCall call) {
        List selectionArgs = Lists.newArrayList();
        if (!PermissionUtils.hasCallPermissions(this.appContext)) {
            return;
        }
        String callLabel = call.getNumber() != null ? call.getNumber() : CallLogLabels.getCallLabel(this.appContext, call.getNumber(), 2, false).toString();
        new StringBuilder().append("markIncomingCallsAsBlocked(").append(callLabel).append(")");
        StringBuilder where = new StringBuilder();
        where.append("type = 1 AND ").append(String.format("(%s > ?)", new Object[]{"date"}));
        // The window is measured from now, not from the call's time: at 100000 ms, only type 1
        // rows dated after 95000 match. The selection has no number condition, so every such row
        // in the window is set to type 14.
        selectionArgs.add(Long.toString(System.currentTimeMillis() - 5000));
        ContentValues values = new ContentValues(1);
        values.put("type", Integer.valueOf(14));
        new StringBuilder().append("markIncomingCallsAsBlocked(").append(callLabel).append(") : start update call ID = ").append(call.getId());
        // Completion arrives in onUpdateComplete with token 99, which has no branch there beyond
        // the superclass call.
        startUpdate(99, null, TelecomUtils.getCallLogUri(this.appContext), values, where.toString(), (String[]) selectionArgs.toArray(EMPTY_ARGS));
    }
}
