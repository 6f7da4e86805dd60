/*
 * Reads new voicemail entries from the call log when voicemail access is granted and turns each
 * row into a VoicemailCallData. getNewVoicemailCalls builds the selection, queries newest first
 * and fills an array sized by the cursor count. It calls createCallFromCursor once per row, in
 * position order.
 */
package com.orange.phone.calllog;

import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.TelecomUtils;

import vvm.ProviderSupport;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

final class VoicemailCallsSource implements NewCallsSource {
    private static final String[] CALL_PROJECTION = new String[]{"_id", "number", "voicemail_uri", "presentation", "subscription_component_name", "subscription_id", "transcription"};
    private final Context context;
    private final ContentResolver resolver;

    VoicemailCallsSource(Context context, ContentResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    @Override
    @SuppressLint("MissingPermission")
	public VoicemailCallData[] getNewVoicemailCalls() {
        // Null, rather than an empty array, means missing permission, no cursor or a failed query;
        // an empty array means there are no new voicemails.
        if (!TelecomUtils.hasVoicemailPermission(this.context)) {
            return null;
        }
        // In the default form the ? is bound to "4", giving "new = 1 AND type = 4".
        String where = String.format("%s = 1 AND %s = ?", new Object[]{"new", "type"});
        String[] args = new String[]{Integer.toString(4)};
        // Only keep the voicemails stored by this application.
        if (DeviceUtils.isSamsungDevice() && ProviderSupport.isProviderAvailable()) {
            where = String.format("%s = 1 AND %s = ? AND %s LIKE ?", new Object[]{"new", "type", "voicemail_uri"});
            args = new String[]{Integer.toString(4), "%" + this.context.getPackageName() + "%"};
        }
        try {
            VoicemailCallData[] voicemailCallDataArr;
            Cursor cursor = this.resolver.query(Calls.CONTENT_URI_WITH_VOICEMAIL, CALL_PROJECTION, where, args, "date DESC");
            if (cursor != null) {
            	try {
                    VoicemailCallData[] voicemails = new VoicemailCallData[cursor.getCount()];
                    while (cursor.moveToNext()) {
                        // moveToNext starts before the first row, so positions 0 to count-1 fill
                        // each slot in date order.
                        voicemails[cursor.getPosition()] = createCallFromCursor(cursor);
                    }
                    voicemailCallDataArr = voicemails;
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
                return voicemailCallDataArr;
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private VoicemailCallData createCallFromCursor(Cursor cursor) {
        // Column indexes follow CALL_PROJECTION: 0 id, 1 number, 2 voicemail_uri, 3 presentation,
        // and 4 to 6 account component, account id and transcription.
        String uriString = cursor.getString(2);
        Uri callUri = ContentUris.withAppendedId(Calls.CONTENT_URI_WITH_VOICEMAIL, cursor.getLong(0));
        // A null voicemail_uri stays null instead of being parsed.
        Uri voicemailUri = uriString == null ? null : Uri.parse(uriString);
        int numberPresentation = cursor.getInt(3);
        String number = cursor.getString(1);
        new StringBuilder().append("createNewCallsFromCursor() : number = ").append(number);
        new StringBuilder().append("createNewCallsFromCursor() : numberPresentation = ").append(numberPresentation);
        // The literal numbers "unknown" and "blocked", in any letter case, are replaced by an
        // empty number with presentation 2.
        if ("unknown".equalsIgnoreCase(number)
                || "blocked".equalsIgnoreCase(number)) {
            numberPresentation = 2;
            number = "";
        }
        return new VoicemailCallData(callUri, voicemailUri, number, numberPresentation, cursor.getString(4), cursor.getString(5), cursor.getString(6));
    }
}
