/*
 * Implements UnreadCountSource from the suggested calls database. The total count comes straight
 * from countNonMatchingCalls. The per-account map is the database's per-account counts, with the
 * missed counts held in CallLogHost.unreadCounts added in place.
 */
package com.orange.phone;

import android.content.Context;

import com.orange.phone.actionbar.UnreadCountSource;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.list.CallLogHost;

import java.util.Map;
import java.util.Set;

class CallCountProvider implements UnreadCountSource {
    final DialtactsActivity activity;

    @Override
    public Map getUnreadDetails(Context context) {
        Map countCallsPerAccount = SuggestedCallsDatabase.countCallsPerAccount(context);
        Map missedCallsPerAccount = CallLogHost.unreadCounts;
        // A null missed-count map returns the database map unchanged.
        if (missedCallsPerAccount != null) {
            for (String accountId : (Set<String>) missedCallsPerAccount.keySet()) {
                int missedCount = (Integer) missedCallsPerAccount.get(accountId);
                // Accounts present in both maps are summed; for example, 2 database calls and 3
                // missed calls give 5. Accounts found only in the missed map are added with their
                // missed count.
                if (countCallsPerAccount.containsKey(accountId))
                    countCallsPerAccount.put(
                            accountId,
                            ((Integer) countCallsPerAccount.get(accountId))
                                    + missedCount);
                else countCallsPerAccount.put(accountId, missedCount);
            }
        }
        return countCallsPerAccount;
    }

    CallCountProvider(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getUnreadCount(Context context) {
        return SuggestedCallsDatabase.countNonMatchingCalls(context);
    }
}
