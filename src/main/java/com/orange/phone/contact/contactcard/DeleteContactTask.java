/*
 * Deletes a contact in the background in up to three ways, then finishes the contact card. It
 * first deletes the contact by ID through the contacts provider. If that deletes nothing or
 * throws, it reads the contact's lookup key and deletes through the lookup URI. Then, when the
 * contact has a name and the card lists phone numbers, it searches each active SIM subscription
 * for an entry whose name and number match, and deletes the first one found. The returned count
 * comes from the last delete that returned, and onPostExecute finishes the card whatever it is.
 */
package com.orange.phone.contact.contactcard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.phone.DialerApp;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.util.PermissionUtils;

import java.util.List;

final class DeleteContactTask extends AsyncTask<ContactInfo, Void, Integer> {
    /**
     * Strong reference, used to read the card's phone list during the SIM search, to get the
     * telephony service and to finish the card afterwards.
     */
    final ContactCardActivity activity;

    DeleteContactTask(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(ContactInfo... params) {
        final Context context = DialerApp.getInstance().getContext();
        final ContactInfo ci = params[0];
        // A null contact, or an ID of -1, returns 0 without touching any provider; the card is
        // still finished in onPostExecute.
        if (ci == null) {
            ContactCardActivity.getTag();
            return 0;
        } else if (ci.contactId == -1) {
            ContactCardActivity.getTag();
            return 0;
        }

        final ContentResolver cr = context.getContentResolver();
        Uri lookupEntryUri =
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ci.contactId);
        ContactCardActivity.getTag();
        new StringBuilder().append("DeleteContactTask() : contact URI to delete = ").append(lookupEntryUri);
        int deleteStatus = 0;
        try {
            deleteStatus = cr.delete(lookupEntryUri, null, null);
            ContactCardActivity.getTag();
            new StringBuilder().append("DeleteContactTask() : => [").append(deleteStatus).append("] contact deleted.");
        } catch (RuntimeException ignored) {
            ContactCardActivity.getTag();
            deleteStatus = 0;
        }

        // Zero means the ID delete matched nothing or failed, so the contact row is read by _ID to
        // get its lookup key.
        if (deleteStatus == 0) {
            // Retry the deletion through the contact's lookup key
            try (Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.LOOKUP_KEY
                    },
                    ContactsContract.Contacts._ID + "= ?",
                    new String[]{String.valueOf(ci.contactId)}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String lookupKeyEntry =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    // Deletes through CONTENT_LOOKUP_URI with that key appended; a failure here is
                    // caught below and leaves deleteStatus at zero.
                    deleteStatus = cr.delete(
                            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                                    lookupKeyEntry), null, null);
                    ContactCardActivity.getTag();
                    new StringBuilder().append("DeleteContactTask() : => delete on [DB] [")
                            .append(deleteStatus).append("]");
                }
            } catch (RuntimeException ignored) {
                ContactCardActivity.getTag();
                new StringBuilder().append("Could not delete contact : ").append(ci.contactId);
            }
        }
        // Check on SIM card
        if (ci.name != null && !ContactCardActivity.getPhones(activity).isEmpty()) {
            // Continues when no telephony service is returned or the SIM is ready; any other SIM
            // state skips the SIM search.
            if (getTelephonyManager() == null || getTelephonyManager().getSimState() == TelephonyManager.SIM_STATE_READY) {
                // Without READ_PHONE_STATE the subscription list is not read and the SIM step is
                // skipped.
                if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {

                    // Permission checked above
                    @SuppressLint("MissingPermission")
                    List<SubscriptionInfo> activeSubscriptionInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                    // With no active subscription there is no SIM to search, so the provider
                    // result is returned at once.
                    if (activeSubscriptionInfoList == null || activeSubscriptionInfoList.isEmpty()) {
                        ContactCardActivity.getTag();
                        return deleteStatus;
                    }

                    // Shared across subscriptions, so the first match on any SIM ends the search
                    // on all of them.
                    boolean deleted = false;
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                        // Each subscription is queried through its own ADN URI built from its
                        // subscription ID.
                        Uri simUri = Uri.parse("content://icc/adn/subId//" + subscriptionInfo.getSubscriptionId());
                        // Failures for one SIM are caught below, so the next subscription is still
                        // searched.
                        try (Cursor cursor = cr.query(simUri, null, null, null, null)) {
                            ContactCardActivity.getTag();
                            new StringBuilder().append("DeleteContactTask() : [SIM ")
                                    .append(subscriptionInfo.getSubscriptionId()).append("] Sim URI = ")
                                    .append(simUri.toString());
                            ContactCardActivity.getTag();
                            new StringBuilder().append("DeleteContactTask() : [SIM ")
                                    .append(subscriptionInfo.getSubscriptionId()).append("] looking for '")
                                    .append(ci.name).append("'");
                            // on énumère les téléphones présent sur la SIM à la recherche d'une correspondances avec l'utilisateur actuel.
                            if (cursor != null && cursor.moveToFirst()) {
                                do {
                                    String simnumber = cursor.getString(cursor.getColumnIndex("number"));
                                    String siminfo = cursor.getString(cursor.getColumnIndex("name"));
                                    ContactCardActivity.getTag();
                                    new StringBuilder().append("DeleteContactTask() : [SIM ")
                                            .append(subscriptionInfo.getSubscriptionId())
                                            .append("] - '").append(siminfo).append("', '")
                                            .append(simnumber).append("'");
                                    // Entries without a name or number cannot be matched; continue
                                    // jumps to the loop condition, which moves to the next row.
                                    if (TextUtils.isEmpty(siminfo) || TextUtils.isEmpty(simnumber)) {
                                        ContactCardActivity.getTag();
                                        new StringBuilder().append("DeleteContactTask() : [SIM ")
                                                .append(subscriptionInfo.getSubscriptionId())
                                                .append("] Sim contact without name or number.");
                                        continue;
                                    }

                                    // Names are compared with all whitespace removed and case
                                    // ignored, so "Ann  Lee" on the SIM matches "ann lee" on the
                                    // card.
                                    String normalizedSiminfo = siminfo.trim().replaceAll("\\s+", "");
                                    String normalizedContactInfo = ci.name.trim().replaceAll("\\s+", "");


                                    if (normalizedContactInfo.equalsIgnoreCase(normalizedSiminfo)) {
                                        ContactCardActivity.getTag();
                                        new StringBuilder().append("DeleteContactTask() : [SIM ")
                                                .append(subscriptionInfo.getSubscriptionId())
                                                .append("] => seems right");
                                        // Each card number is tried in order; the deleted flag
                                        // stops this loop and the row loop after the first match.
                                        for (int i = 0; i < ContactCardActivity.getPhones(activity).size() && !deleted; i++) {
                                            // attention la fiche participante n'a pas forcément la même présentation du numéro que la sim
                                            PhoneData phoneData = ContactCardActivity.getPhones(activity).get(i);
                                            String activitynumber = phoneData.getName();
                                            ContactCardActivity.getTag();
                                            new StringBuilder().append("DeleteContactTask() : [SIM ")
                                                    .append(subscriptionInfo.getSubscriptionId())
                                                    .append("]  - check number [")
                                                    .append(i).append(1).append("] : ")
                                                    .append(activitynumber).append(" <-> ")
                                                    .append(simnumber);
                                            // PhoneNumberUtils.compare accepts formatting
                                            // differences between the card's number and the SIM's,
                                            // such as spaces or dashes.
                                            if (activitynumber != null && PhoneNumberUtils.compare(activitynumber, simnumber)) {
                                                String contactNumerOnDevice = simnumber;
                                                // The delete selection uses the SIM entry's own name
                                                // and number as stored, not the card's formatting.
                                                String CONTACT_SIM_SELECTION_ARG = "tag='" + siminfo + "' AND number='" + contactNumerOnDevice + "'";
                                                // Overwrites the provider result, so the SIM delete
                                                // count becomes the returned value.
                                                deleteStatus = cr.delete(simUri, CONTACT_SIM_SELECTION_ARG, null);
                                                ContactCardActivity.getTag();
                                                new StringBuilder().append("DeleteContactTask() : [SIM ")
                                                        .append(subscriptionInfo.getSubscriptionId())
                                                        .append("]  => delete ").append(ci.name)
                                                        .append(" on [SIM ")
                                                        .append(subscriptionInfo.getSubscriptionId())
                                                        .append("] [").append(deleteStatus).append("]");
                                                // Set even when the delete returned zero rows, so at
                                                // most one SIM entry is ever attempted.
                                                deleted = true;
                                            }
                                        }
                                    }

                                } while (cursor.moveToNext() && !deleted);
                            } else {
                                ContactCardActivity.getTag();
                                new StringBuilder().append("DeleteContactTask() : => not in [SIM ")
                                        .append(subscriptionInfo.getSubscriptionId()).append("]");
                            }
                            // A match ends the search over the remaining subscriptions.
                            if (deleted) {
                                break;
                            }
                        } catch (RuntimeException ignored) {
                            ContactCardActivity.getTag();
                            new StringBuilder().append("DeleteContactTask() : Sim contact ").append(simUri)
                                    .append(" was not deleted.");
                        }
                    }

                }
            } else {
                ContactCardActivity.getTag();
            }
        }

        return deleteStatus;
    }

    @Override
    protected void onPostExecute(Integer status) {
        // Finishes the card whatever the status, unless it is already finishing or destroyed.
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private TelephonyManager getTelephonyManager() {
        // Used by the SIM-state check, where a null service is handled like a ready SIM.
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
