/*
 * Reads unread voicemail rows from the call-log provider and turns each row into a VoicemailEntry.
 * loadVoicemails checks the call-log and voicemail permissions first, then queries with the unread
 * selection in the provider's default sort order. It returns null instead of a list when a
 * permission is missing, when the query yields no cursor or when a RuntimeException is thrown. An
 * empty list means there are no unread rows.
 */
package com.orange.phone.calllog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.VoicemailContract.Voicemails;

import com.orange.phone.DialerApp;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.TelecomUtils;

import java.util.ArrayList;
import java.util.List;

final class CallLogVoicemailSource implements VoicemailSource {

    /**
     * readRow reads these columns by index from 0 to 8, so inserting or moving a column here
     * shifts every index it uses.
     */
    private static final String[] PROJECTION = {
            Calls._ID,
            Calls.NUMBER,
            Calls.VOICEMAIL_URI,
            Calls.NUMBER_PRESENTATION,
            Calls.PHONE_ACCOUNT_COMPONENT_NAME,
            Calls.PHONE_ACCOUNT_ID,
            Voicemails.TRANSCRIPTION,
            Calls.COUNTRY_ISO,
            Calls.DATE
    };

    private VoicemailEntry readRow(Cursor cursor) {
        // Column 2 is VOICEMAIL_URI; a null value gives a null voicemailUri instead of being
        // parsed.
        final String voicemailUri = cursor.getString(2);

        // callUri is the row's _ID appended to the voicemail-aware call URI; for example, id 42
        // gives that URI ending in /42. The remaining arguments follow column indexes 1, 3, 4, 5,
        // 6, 7 and 8.
        return new VoicemailEntry(ContentUris.withAppendedId(Calls.CONTENT_URI_WITH_VOICEMAIL, cursor.getLong(0)),
                (null == voicemailUri) ? null : Uri.parse(voicemailUri),
                cursor.getString(1),
                cursor.getInt(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getLong(8)
        );
    }

    @SuppressLint("MissingPermission")
    @Override
    public List loadVoicemails() {
        final Context context = DialerApp.getInstance().getContext();

        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_CALL_LOG)
                || !TelecomUtils.hasVoicemailPermission(context)
        ) {
            return null;
        }

        // Try-with-resources closes the cursor on every exit, including the early null return and
        // the catch.
        try (Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI_WITH_VOICEMAIL, PROJECTION,
                CallLogQueryHandler.getUnreadSelection(), null, Calls.DEFAULT_SORT_ORDER)
        ) {
            if (null == cursor) return null;
            final List out = new ArrayList<>();
            while (cursor.moveToNext()) {
                out.add(readRow(cursor));
            }
            return out;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
