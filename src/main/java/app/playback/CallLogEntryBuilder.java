/*
 * Builds PhoneCallDetails for call-log entries in two steps. fromCursor reads one grouped entry,
 * where count consecutive rows starting at the cursor's current position form the entry. enrich
 * then adds number-derived data: voicemail and emergency marks, hidden-number handling, display
 * text, blocking state, cached picture and profile info, extra-info overrides and a geo
 * description. enrich mutates and returns the same details object it receives.
 */
package app.playback;

import app.block.BlockHelper;
import app.extra.ExtraInfoCache;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.orange.phone.calllog.CallLogLabels;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.calllog.PhoneCallDetails;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.contact.contactcard.CallData;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ContactPhotoLoader;
import com.orange.phone.util.GeoDescriptions;

import com.orange.phone.account.PhoneAccountHelper;

import java.io.File;

public class CallLogEntryBuilder {
    public static PhoneCallDetails enrich(final Context context, final PhoneCallDetails details) {
        final BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        details.isVoicemailServiceNumber = blockedNumberCache.isBlockedByPhoneAccount(details.accountHandle, details.number);
        final boolean empty = TextUtils.isEmpty(details.number);
        String originalNumber;
        // originalNumber stays null for an empty number, and keeps the original number even
        // after details.number is cleared below, so the lookups that follow still use it.
        if (empty) {
            originalNumber = null;
        } else {
            originalNumber = details.number.toString();
        }
        // isMarked records whether the number is an emergency number; for an empty number the
        // check receives null.
        details.isMarked = EmergencyNumbers.isEmergencyNumber(context, originalNumber);
        // A hidden or unknown number is blanked in details and its presentation forced to 2 before
        // the display name is built, so getDisplayName sees the updated presentation.
        if (CallLogLabels.isHiddenOrUnknown(context, details.numberPresentation, originalNumber)) {
            details.number = "";
            details.numberPresentation = 2;
        }
        details.displayNumber = CallLogLabels.getDisplayName(context, originalNumber, details.numberPresentation, details.formattedNumber, details.isVoicemailServiceNumber).toString();
        final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        final PhoneNumber phoneNumber = numberInfoCache.parseNumber(originalNumber);
        details.isBlockedNumber = BlockHelper.isNumberBlocked(context, originalNumber);
        details.blockedCause = BlockHelper.getBlockCause(phoneNumber);
        ZalviDorEntry cachedZalviDorInfo = null;
        // The picture cache is consulted only while some picture source is active; otherwise
        // zalviDorInfo is set to null, clearing any earlier value.
        if (PictureLoader.isAnyZalviDorActive()) {
            cachedZalviDorInfo = numberInfoCache.getCachedZalviDorInfo(phoneNumber);
        }
        details.zalviDorInfo = cachedZalviDorInfo;
        details.loadDetails(context, phoneNumber);
        // The inline assignment stores the cached profile info in externalProfileInfo and passes
        // that same object to the bitmap loader.
        details.largePhoto = ContactPhotoLoader.loadProfileBitmap(context, (details.externalProfileInfo = blockedNumberCache.getProfileInfo(phoneNumber)));
        // Extra info is read only once its cache reports ready. When present, it overrides name
        // only with a non-empty display name, and photoUri only when the image path names an
        // existing file; a path to a deleted file leaves photoUri unchanged.
        if (ExtraInfoCache.getInstance().isReady()) {
            final ExtraInfo cachedInfo = ExtraInfoCache.getInstance().getCachedInfo(phoneNumber.getNumber());
            if ((details.extraInfo = cachedInfo) != null) {
                if (!TextUtils.isEmpty(details.extraInfo.getDisplayName())) {
                    details.name = details.extraInfo.getDisplayName();
                }
                if (!TextUtils.isEmpty(details.extraInfo.getImagePath())) {
                    final File file = new File(details.extraInfo.getImagePath());
                    if (file.exists()) {
                        details.photoUri = Uri.fromFile(file);
                    }
                }
            }
        }
        details.geocode = GeoDescriptions.getGeoDescription(context, originalNumber);
        return details;
    }

    public static PhoneCallDetails fromCursor(Context context,
                                              ContactInfo contactInfo,
                                              Cursor cursor,
                                              int count) {
        // The contact's number wins when non-empty; otherwise column 1 of the current row is used.
        String number = contactInfo != null && !TextUtils.isEmpty(contactInfo.number)
                ? contactInfo.number
                : cursor.getString(1);
        boolean read;

        int presentation = cursor.getInt(16);
        String componentName = cursor.getString(17);
        String accountId = cursor.getString(18);
        PhoneAccountHandle handle = PhoneAccountSubscriptions.createPhoneAccountHandle(componentName, accountId);
        String countryId = cursor.getString(5);
        CharSequence accountTts = null;
        if (contactInfo != null) {
            String account = contactInfo.accountName;
            if (account != null) {
                accountTts = PhoneNumberUtils.createTtsSpannable(account);
            }
        }

        PhoneAccountHelper helper = PhoneAccountHelper.getInstance();
        PhoneCallDetails retval = new PhoneCallDetails(number, presentation, accountTts, handle);
        retval.accountHandle = handle;
        retval.accountHandleLabel = helper.getLabel(context, handle);
        retval.contactDrawable = helper.getIconDrawable(context, handle);
        // readCallDataTypes and readFlags walk count rows from the current position and then put
        // the cursor back, so the remaining column reads still come from the entry's first row.
        retval.callTypes = readCallDataTypes(cursor, count);
        retval.countryIsoCode = countryId;
        retval.date = cursor.getLong(2);
        retval.duration = cursor.getLong(3);
        retval.features = readFlags(cursor, count);
        retval.transcription = cursor.getString(21);
        retval.voicemailUri = cursor.getString(6);
        if (cursor.getInt(15) == 1) {
            read = true;
        } else {
            read = false;
        }

        retval.isRead = read;
        retval.contactInfo = contactInfo;
        if (!cursor.isNull(20)) {
            retval.dataUsage = cursor.getLong(20);
        }

        // When the entry is flagged as a voicemail service number and its first call type is 4,
        // the number, contact link, formatting, account name and picture data are cleared and the
        // display text is replaced by a fixed string resource. These writes also change the
        // caller's contactInfo.
        if (retval.isVoicemailServiceNumber && retval.callTypes[0] == 4) {
            retval.displayNumber = context.getResources().getString(2131886996);
            retval.contactUri = null;
            retval.number = null;
            retval.formattedNumber = null;
            contactInfo.number = null;
            contactInfo.accountName = null;
            retval.numberPresentation = 2;
            retval.spamStatus = null;
            retval.zalviDorInfo = null;
        }

        return retval;
    }

    /**
     * ORs column 19 across the entry's count rows, so a bit set on any row is set in the result;
     * for example, rows holding 1 and 4 give 5, and a count of 0 gives 0.
     */
    private static int readFlags(final Cursor cursor, final int count) {
        final int position = cursor.getPosition();
        int flags = 0;
        for (int i = 0; i < count; ++i) {
            flags |= cursor.getInt(19);
            cursor.moveToNext();
        }
        cursor.moveToPosition(position);
        return flags;
    }

    /**
     * Returns one mapped call type per row in row order; the array length equals count.
     */
    private static int[] readCallDataTypes(final Cursor cursor, final int count) {
        final int position = cursor.getPosition();
        final int[] array = new int[count];
        for (int i = 0; i < count; ++i) {
            // The call log's features carry no conference flag, so no row maps to a conference type.
            array[i] = CallData.mapCallType(cursor.getInt(4), false);
            cursor.moveToNext();
        }
        cursor.moveToPosition(position);
        return array;
    }
}
