package com.orange.phone.contact;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Service class for updating contact details.
 * <p/>
 * When this service is to handle an intent, the intent must include the following in its extras:
 * <ul>
 * <li>The phone number data id of the phone number to update.</li>
 * <li>A flag indicating whether to clear or set the phone number data being primary.</li>
 * </ul>
 *
 */
public class ContactUpdateService extends IntentService {

    /**
     * IntentService handles queued intents one at a time on its worker thread, off the main
     * thread.
     */
    public ContactUpdateService() {
        super(ContactUpdateService.class.getSimpleName());
        // Redeliver the intent if the process dies before it has been handled.
        setIntentRedelivery(true);
    }

    private static final String EXTRA_PHONE_NUMBER_DATA_ID = "phone_number_data_id";

    private static final String EXTRA_PHONE_NUMBER_SET_SUPER = "phone_number_set_super";

    /**
     * Returns an Intent that sets the given phone number data as primary and super primary.
     *
     * @param dataId The data id of the phone number.
     */
    public static Intent createSetSuperIntent(Context context, long dataId) {
        // Only the set form is built here. An intent without the set-super extra clears both flags
        // instead.
        Intent intent = new Intent(context, ContactUpdateService.class);
        intent.putExtra(EXTRA_PHONE_NUMBER_DATA_ID, dataId);
        intent.putExtra(EXTRA_PHONE_NUMBER_SET_SUPER, true);
        return intent;
    }

    private void setSuper(final Context context, final long dataId) {
        updatePrimaryFlags(context, dataId, true);
    }

    private void clearSuper(final Context context, final long dataId) {
        updatePrimaryFlags(context, dataId, false);
    }

    private void updatePrimaryFlags(Context context, long dataId, boolean set) {
        // -1 is the fallback when the data-id extra is missing, so such an intent changes nothing.
        if (dataId == -1) {
            return;
        }

        ContentValues values = new ContentValues(2);
        int flagVal = set ? 1 : 0;
        // Both flags always get the same value, so this update never leaves a number primary
        // without super primary, or the reverse.
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, flagVal);
        values.put(ContactsContract.Data.IS_PRIMARY, flagVal);
        Uri dataUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(dataUri, values, null, null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Absent extras fall back to -1 and false, which means no data id and clear.
        long dataId = intent.getLongExtra(EXTRA_PHONE_NUMBER_DATA_ID, -1);
        boolean setSuper = intent.getBooleanExtra(EXTRA_PHONE_NUMBER_SET_SUPER, false);
        if (setSuper) {
            setSuper(this, dataId);
        } else {
            clearSuper(this, dataId);
        }
    }

}
