/*
 * Opens Android share choosers for plain text, contact vCards and voicemail audio. Text and
 * existing contacts are shared directly, the contacts by content URI. A number without a contact,
 * and a voicemail, are first copied into files under the app cache. Those files are exposed
 * through the app's FileProvider, with read permission granted to the receiver.
 * shareTemporaryVCard creates a contact, exports its vCard into a file and then deletes the
 * contact. Caught failures are reported through showToast or the launcher helpers.
 */
package com.orange.phone.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.orange.phone.R;
import com.orange.phone.calllog.PhoneCallDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

    /**
     * A null context returns without doing anything; the chooser title and the no-app message both
     * come from string resources.
     */
    public static void shareText(Context context, String text) {
        if (null == context) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        IntentLauncher.startActivitySafely(context, Intent.createChooser(shareIntent, context.getText(R.string.chooseApp)), R.string.noShareAppFound);
    }

    public static void shareVCard(Context context, String lookupKey){
        if(null == context) {
            return;
        }
        // The lookup key is appended to the vCard URI, so the receiving app streams the contact's
        // vCard straight from the contacts provider.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

        // Create the intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/x-vcard");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        IntentLauncher.startActivitySafely(context, Intent.createChooser(shareIntent, context.getText(R.string.chooseApp)), R.string.noShareAppFound);
    }

    public static void shareTemporaryVCard(Context context, String unknownNumber){

        ContentValues values = new ContentValues();

        // An empty raw contact is inserted first to obtain an id. The same ContentValues is then
        // filled to add a phone row linked to that id.
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);

        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, unknownNumber);

        Uri uri = context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        // The lookup key of the new data row identifies the contact. It is used both to export the
        // vCard and to delete the contact at the end.
        Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.Data.LOOKUP_KEY}, null, null, null);

        String lookupKey = null;

        try {
            if (c != null && c.moveToFirst()) {
                lookupKey = c.getString(0);

                Uri myUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

                FileOutputStream outputStream = null;
                AssetFileDescriptor afd = null;
                FileInputStream fis = null;

                try {
                    afd = context.getContentResolver().openAssetFileDescriptor(myUri, "r");
                    fis = afd.createInputStream();

                    byte[] buffer = null;
                    // getDeclaredLength returns a long; UNKNOWN_LENGTH is -1 and stays -1 after
                    // the cast, which selects the chunked branch.
                    int fileSize = (int) afd.getDeclaredLength();

                    if (fileSize == AssetFileDescriptor.UNKNOWN_LENGTH) {


                        // Unknown file size,

                        // Read until no more bytes are left

                        byte[] smallBuffer = new byte[128];

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();

                        // Reads 128 bytes at a time into a growing buffer until read returns -1.
                        for (int amountRead = fis.read(smallBuffer); amountRead != -1; amountRead = fis.read(smallBuffer)) {

                            bos.write(smallBuffer, 0, amountRead);

                        }

                        bos.flush();

                        buffer = bos.toByteArray();

                        bos.close();

                    } else {


                        buffer = new byte[fileSize];

                        int offset = 0;
                        // read may return fewer bytes than requested, so the loop advances offset
                        // until fileSize bytes are in or the stream ends. A stream that ends early
                        // leaves the rest of buffer as zeros.
                        for (int n; offset < fileSize && (n = fis.read(buffer, offset, fileSize - offset)) != -1; offset += n) {
                        }

                    }

                    File sharedVCardDir = new File(context.getApplicationContext().getCacheDir(), "vcards");

                    sharedVCardDir.mkdirs();

                    // The file is named after the number, so sharing the same number again
                    // replaces the earlier file, which is deleted first.
                    String finalPath = sharedVCardDir + "/" + unknownNumber + ".vcf";

                    File tmp = new File(finalPath);

                    if (tmp.exists()) {

                        tmp.delete();

                    }

                    // Passing false opens the file to overwrite it rather than append.
                    outputStream = new FileOutputStream(tmp, false);

                    outputStream.write(buffer);

                    // The URI authority must match the app's declared FileProvider. The read grant
                    // added below lets the chosen app open the file.
                    final Uri tmpUri = FileProvider.getUriForFile(context.getApplicationContext(),"com.orange.phone.fileprovider",tmp);

                    if (tmpUri != null) {

                        Intent sendIntent = new Intent();

                        sendIntent.setAction(Intent.ACTION_SEND);

                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        sendIntent.setType("text/x-vcard");

                        sendIntent.putExtra(Intent.EXTRA_STREAM, tmpUri);

                        IntentLauncher.startActivitySafely(context, Intent.createChooser(sendIntent, context.getText(R.string.chooseApp)), R.string.noShareAppFound);
                    }


                } catch (RuntimeException | IOException e) {

                    // Read, write and provider failures all show the no-share-app message.
                    showToast(context, R.string.noShareAppFound);

                } finally {

                    // Each stream is closed in its own try block, so one failing close does not
                    // skip the others.
                    if (afd != null) {

                        try {

                            afd.close();

                        } catch (IOException e) {

                            // Do nothing

                        }

                    }

                    if (outputStream != null) {

                        try {

                            outputStream.close();

                        } catch (IOException e) {

                            // Do nothing

                        }

                    }

                    if (fis != null) {

                        try {

                            fis.close();

                        } catch (IOException e) {

                            // Do nothing

                        }

                    }

                }
            }
        } finally {
            if(null != c) {
                c.close();
            }
        }

        // Runs after the cursor is closed and after the vCard bytes have been copied into the
        // cache file. It removes the temporary contact, while the shared file keeps its own copy
        // of the data.
        context.getContentResolver().delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey),null,null);
    }

    /**
     * Copies the voicemail at details.voicemailUri into the app cache and shares it. The share
     * carries a title, an email subject and, when present, the transcription as text.
     */
    public static void shareVoicemail(Context context, final PhoneCallDetails details) {
        AssetFileDescriptor afd = null;
        FileOutputStream outputStream = null;
        FileInputStream fis = null;

        try {

            // Open the voicemail in read mode
            afd = context.getContentResolver().openAssetFileDescriptor(Uri.parse(details.voicemailUri), "r");
            fis = afd.createInputStream();

            File cacheSharedVoicemailDir = new File(context.getApplicationContext().getCacheDir(), "voicemail");

            cacheSharedVoicemailDir.mkdirs();

            // The name suffix comes from the audio type preference and defaults to the mp3 string
            // resource. Since the name does not vary per voicemail, each share replaces the
            // previous cached file.
            String audioName = "voicemail" + PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.voicemailAudioType), context.getString(R.string.voicemailAudioTypeMp3));
            // Create the file in cache
            File cacheVoicemail = new File(cacheSharedVoicemailDir, audioName);

            if (cacheVoicemail.exists()) {
                cacheVoicemail.delete();
            }

            cacheVoicemail.createNewFile();
            outputStream = new FileOutputStream(cacheVoicemail);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks; a read returning 0 or -1 ends the copy.
            while ((len = fis.read(buf, 0, buf.length)) > 0) {
                outputStream.write(buf, 0, len);
            }

            final Uri fileUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.orange.phone.fileprovider", cacheVoicemail);

            // Build the intent to share the voicemail
            Intent shareVoicemailIntent = new Intent(Intent.ACTION_SEND);
            shareVoicemailIntent.setType("text/plain");

            // Set the title of the intent (ex : gmail intent title)
            shareVoicemailIntent.putExtra(Intent.EXTRA_TITLE, details.getDisplayText() + " " + details.buildLabel(context));

            // Set the subject of the email intent
            shareVoicemailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.voicemailShareEmailSubject, details.getDisplayText()));

            String transcription = details.transcription;

            if (transcription != null) {

                shareVoicemailIntent.putExtra(Intent.EXTRA_TEXT, transcription);

            }

            // Set the attachment
            shareVoicemailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // setFlags replaces all intent flags with the read grant the receiver needs to open
            // the FileProvider URI.
            shareVoicemailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Start the activity
            UiUtil.startActivitySafely(context, Intent.createChooser(shareVoicemailIntent, context.getString(R.string.voicemailShareVoicemail)));

        } catch (IOException | ActivityNotFoundException | SecurityException e) {

            // Only IOException, ActivityNotFoundException and SecurityException are caught here;
            // any other exception propagates to the caller.
            showToast(context, 2131888086);

        } finally {

            if (afd != null) {

                try {

                    afd.close();

                } catch (IOException e) {

                    // Do nothing

                }

            }

            if (outputStream != null) {

                try {

                    outputStream.close();

                } catch (IOException e) {

                    // Do nothing

                }

            }

            if (fis != null) {

                try {

                    fis.close();

                } catch (IOException e) {

                    // Do nothing

                }

            }

        }

    }

    /**
     * Shows a short toast built from a string resource id.
     */
    private static void showToast(Context context, int messageId) {

        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();

    }
}
