/*
 * Turns a contact into a call: startInteraction resolves the contact's current uri, reads all of
 * its phone numbers with their labels and default flag, then calls one at once through placeCall
 * or hands the whole list to the number dialog. launchPlugin and placeCall are the package's entry
 * points for the two actions.
 */
package com.orange.phone.interactions;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.fragment.app.FragmentActivity;

import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.CallListener;

import java.util.ArrayList;

import companion.plugin.CompanionPluginRegistry;

/**
 * What a tap on a number of the number dialog does: hand it to a companion plugin, or call it.
 */
public final class InteractionHelper {

    private InteractionHelper() {
    }

    static void launchPlugin(Activity activity, String number, CompanionPluginRegistry plugin) {
        plugin.launchInCallSheet(activity, number);
    }

    static void placeCall(Activity activity, String number, CallListener listener) {
        // Every call gets a fresh, empty account list, so nothing added to it by the launcher is
        // seen by later calls.
        CallLauncher.callWithAccounts(activity, number, false, new ArrayList<>(), listener);
    }

    /**
     * Calls a contact: its only number, or its default one when useDefault is set; otherwise the
     * user picks one of its numbers in the number dialog.
     */
    public static void startInteraction(FragmentActivity activity, Uri contactUri, CallListener listener,
                                        boolean useDefault) {
        // lookupContact turns a possibly stale lookup uri into the contact's current uri; it gives
        // null once the contact is gone, and then nothing happens.
        Uri contact = ContactsContract.Contacts.lookupContact(activity.getContentResolver(), contactUri);
        if (contact == null) {
            return;
        }
        ArrayList<PhoneItem> phones = new ArrayList<>();
        String defaultNumber = null;
        // The last path segment of the resolved uri is the contact id, which selects that
        // contact's phone rows.
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.LABEL,
                        ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contact.getLastPathSegment()}, null)) {
            // A null cursor leaves the list empty, which ends in no action below.
            while (cursor != null && cursor.moveToNext()) {
                phones.add(new PhoneItem(cursor.getString(0), cursor.getString(1)));
                // IS_SUPER_PRIMARY marks the default number; if several rows carry it, the last
                // row read wins.
                if (cursor.getInt(2) != 0) {
                    defaultNumber = cursor.getString(0);
                }
            }
        }
        // A lone number is called even when useDefault is false. With two numbers, one of them the
        // default, useDefault calls it; without useDefault the dialog opens. No numbers does
        // nothing.
        if (phones.size() == 1) {
            placeCall(activity, phones.get(0).number, listener);
        } else if (useDefault && defaultNumber != null) {
            placeCall(activity, defaultNumber, listener);
        } else if (!phones.isEmpty()) {
            PhoneNumberDialog.showContactDialog(activity.getSupportFragmentManager(), phones, listener);
        }
    }
}
