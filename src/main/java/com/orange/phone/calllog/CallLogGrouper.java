/*
 * Walks call log cursor rows in order and splits them into runs of consecutive rows that form one
 * entry, reporting through a CallLogGroupListener. groupRows calls onGroupingStart once, then
 * onGroupUpdated for every row with the day bucket of its group, and onGroupMerged for each run
 * longer than one row. Rows join a run when the numbers match (SIP-aware through equalNumbers) and
 * the call type and account rules hold. The day buckets come from DateTimeUtils with one static
 * Time instance that all groupers share.
 */
package com.orange.phone.calllog;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.text.format.Time;

import com.orange.phone.util.DateTimeUtils;

import java.util.Objects;

/**
 * Groups consecutive call log rows.
 */
class CallLogGrouper {
    /**
     * Receives every callback. It must be non-null whenever groupRows sees a non-empty cursor.
     */
    private final CallLogGroupListener listener;

    /**
     * Static, so every CallLogGrouper instance reuses this one object for the day arithmetic in
     * bucketOf.
     */
    private static final Time timeReference = new Time();

    public CallLogGrouper(CallLogGroupListener listener) {
        this.listener = listener;
    }

    // Compares SIP addresses: the part before '@' case-sensitively, the rest case-insensitively.
    static boolean compareSipAddresses(String number1, String number2) {
        // Two nulls are equal. A single null is unequal to anything.
        if (number1 == null || number2 == null) {
            return (number1 == null && number2 == null);
        }

        int index1 = number1.indexOf('@');
        final String userinfo1;
        final String rest1;
        if (index1 != -1) {
            userinfo1 = number1.substring(0, index1);
            rest1 = number1.substring(index1);
        } else {
            userinfo1 = number1;
            rest1 = "";
        }

        int index2 = number2.indexOf('@');
        final String userinfo2;
        final String rest2;
        if (index2 != -1) {
            userinfo2 = number2.substring(0, index2);
            rest2 = number2.substring(index2);
        } else {
            userinfo2 = number2;
            rest2 = "";
        }

        return userinfo1.equals(userinfo2) && rest1.equalsIgnoreCase(rest2);
    }

    /**
     * If either value is a URI-style number, the SIP comparison above is used. Otherwise
     * PhoneNumberUtils.compare applies its loose phone number matching.
     */
    static boolean equalNumbers(String number1, String number2) {
        if (PhoneNumberUtils.isUriNumber(number1) ||
                PhoneNumberUtils.isUriNumber(number2)) return compareSipAddresses(number1, number2);
        else return PhoneNumberUtils.compare(number1, number2);
    }

    /**
     * Walks the cursor and reports each row's bucket and every run of groupable rows to the listener.
     */
    public void groupRows(Cursor cursor) {
        int totalCount = cursor.getCount();
        // An empty cursor produces no callbacks at all, not even onGroupingStart.
        if (totalCount == 0) {
            return;
        }
        listener.onGroupingStart();
        // Captured once, so every row is bucketed against the same moment.
        long now = System.currentTimeMillis();

        int groupBucket;
        int groupRowCount = 1;

        // The first row always starts the first group and seeds the "old" values that later rows
        // are compared with.
        cursor.moveToFirst();
        String oldNumber = cursor.getString(1);
        int oldCallType = cursor.getInt(4);
        String oldAccountComponent = cursor.getString(17);
        String oldAccountId = cursor.getString(18);
        long date = cursor.getLong(2);
        long rowId = cursor.getLong(0);

        groupBucket = bucketOf(date, now);
        listener.onGroupUpdated(rowId, groupBucket);

        while (cursor.moveToNext()) {
            String number = cursor.getString(1);
            int callType = cursor.getInt(4);
            String accountComponent = cursor.getString(17);
            String accountId = cursor.getString(18);
            boolean sameNumber = equalNumbers(oldNumber, number);
            boolean sameAccountComponent = Objects.equals(oldAccountComponent, accountComponent);
            boolean sameAccountId = Objects.equals(oldAccountId, accountId);
            // From here on, the flag means that both the account component and the account id
            // match.
            sameAccountComponent = sameAccountComponent && sameAccountId;
            rowId = cursor.getLong(0);
            date = cursor.getLong(2);

            // Same number, and either call of type 5 or same account; calls of type 4 are never grouped
            boolean groupRow = sameNumber
                    && (oldCallType == 5
                    || callType == 5
                    || sameAccountComponent)
                    && oldCallType != 4
                    && callType != 4;
            // The "old" values are not updated for grouped rows. Each row is therefore compared
            // with the first row of its group, not with the row just before it.
            if (groupRow) {
                groupRowCount++;
            } else {
                // A new group starts here, so the bucket is recomputed from this row. Later rows
                // of the group reuse it.
                groupBucket = bucketOf(date, now);
                if (groupRowCount > 1) {
                    // The cursor already sits on the first row of the new group, so the finished
                    // group starts count rows earlier. For example, if rows 0–2 grouped and row 3
                    // differs, the call is mergeRows(3 - 3, 3), which is mergeRows(0, 3).
                    mergeRows(cursor.getPosition() - groupRowCount, groupRowCount);
                }
                groupRowCount = 1;
                oldNumber = number;
                oldCallType = callType;
                oldAccountComponent = accountComponent;
                oldAccountId = accountId;
            }

            // Every row is reported, including grouped ones, with the bucket of its group's first
            // row.
            listener.onGroupUpdated(rowId, groupBucket);
        }
        if (groupRowCount > 1) {
            // The last run ends at the end of the cursor. With 5 rows where the last two group,
            // this calls mergeRows(5 - 2, 2), which is mergeRows(3, 2).
            mergeRows(totalCount - groupRowCount, groupRowCount);
        }
    }

    private void mergeRows(int position, int count) {
        // moreRowsExpected is always false for merges reported by this class.
        listener.onGroupMerged(position, count, false);
    }

    /**
     * Returns 0 for today, 1 for yesterday and 2 for older dates.
     */
    private int bucketOf(long date, long now) {
        // A date one day before now gives 1. Any other value, including negative ones, gives 2.
        int daysFromNow = DateTimeUtils.getDaysBetween(timeReference, date, now);
        if (daysFromNow == 0) {
            return 0;
        } else if (daysFromNow == 1) {
            return 1;
        } else {
            return 2;
        }
    }
}
