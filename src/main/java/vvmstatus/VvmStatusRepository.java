/*
 * Reads one account's configuration state from the voicemail status provider, matching the row by
 * account id.
 */
package vvmstatus;

import android.content.Context;
import android.database.Cursor;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccountHandle;

import com.android.voicemail.impl.VvmConfState;

import vvm.VvmStatus;

/**
 * Reads an account's visual voicemail status from the voicemail status provider. An account
 * without a status row is not configured.
 */
public final class VvmStatusRepository {

    private VvmStatusRepository() {
    }

    public static VvmStatus get(Context context, PhoneAccountHandle phoneAccountHandle) {
        // The state stays not configured for a null account, a null cursor or a query with no
        // matching row.
        VvmConfState state = VvmConfState.CONFIGURATION_STATE_NOT_CONFIGURED;
        if (phoneAccountHandle != null) {
            // Try-with-resources closes the cursor on every path and skips the close when the
            // query returned null.
            try (Cursor cursor = context.getContentResolver().query(VoicemailContract.Status.CONTENT_URI,
                    new String[]{VoicemailContract.Status.CONFIGURATION_STATE},
                    VoicemailContract.Status.PHONE_ACCOUNT_ID + "=?",
                    new String[]{phoneAccountHandle.getId()}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Column 0 is the only column of the projection; only the first matching row
                    // counts.
                    state = VvmConfState.fromValue(cursor.getInt(0));
                }
            }
        }
        return new VvmStatus(state);
    }
}
