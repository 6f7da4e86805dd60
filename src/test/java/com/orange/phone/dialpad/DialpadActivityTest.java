/*
 * Tests the dialpad activity under Robolectric. Each test first seeds one contact with a number
 * and grants contacts, call and phone-state permissions. press clicks key views by id and then
 * idles the main looper. Contact searches run in the background, so the tests poll matches up to
 * 400 times, 50 ms apart. Placed calls are read from the shadow TelecomManager kept in telecom.
 * The tests cover search and call, a search running past a spaced number, a SIM phone book code,
 * voicemail on a long press of 1, and a new intent to an open dialpad.
 */
package com.orange.phone.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.widget.EditText;
import android.widget.ListView;

import com.orange.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowTelecomManager telecom;

    @Before
    public void setUp() {
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE);
        // The TelecomManager shadow is kept so tests can read back the calls placed.
        telecom = shadowOf(app.getSystemService(TelecomManager.class));
        ContentResolver resolver = app.getContentResolver();
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, raw);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ann Lee");
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, raw);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, "0612345678");
        resolver.insert(Data.CONTENT_URI, phone);
    }

    private static void press(DialpadActivity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The adapter count includes the ListView's header and footer views, so they are subtracted.
     * For example, 1 header and 1 result give a count of 2 and a return value of 1.
     */
    private static int matches(ListView results) {
        return results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount();
    }

    @Test
    public void typedDigitsFindTheContactAndTheCallButtonPlacesTheCall() throws Exception {
        DialpadActivity activity = Robolectric.buildActivity(DialpadActivity.class).setup().get();

        // With no digits typed, the call button places no call.
        activity.findViewById(R.id.primary_call_button).performClick();
        assertTrue("an empty number is not called", telecom.getAllOutgoingCalls().isEmpty());

        press(activity, R.id.zero, R.id.six, R.id.one, R.id.two);
        EditText digits = activity.findViewById(R.id.digits);
        // Spaces are removed because the field may format the digits.
        assertEquals("0612", digits.getText().toString().replace(" ", ""));
        // The contacts are searched in the background.
        ListView results = activity.findViewById(R.id.search_list);
        for (int i = 0; i < 400 && matches(results) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, matches(results));

        activity.findViewById(R.id.primary_call_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The address may carry spaces either raw or encoded as %20, so both are removed before
        // comparing.
        assertEquals("tel:0612", telecom.getLastOutgoingCall().address.toString().replace("%20", "").replace(" ", ""));
    }

    @Test
    public void digitsThatRunPastTheEndOfASpacedNumberFindNoContact() throws Exception {
        ContentValues spaced = new ContentValues();
        spaced.put(Phone.NUMBER, "06 12 34 56 78");
        // Every phone row, here the only one, is rewritten in a spaced form.
        app.getContentResolver().update(Data.CONTENT_URI, spaced, Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE});
        DialpadActivity activity = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        ListView results = activity.findViewById(R.id.search_list);

        // "78" are the number's last two digits, so exactly one match is expected.
        press(activity, R.id.seven, R.id.eight);
        for (int i = 0; i < 400 && matches(results) != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, matches(results));
        // "789": the number ends after its "78".
        press(activity, R.id.nine);
        for (int i = 0; i < 400 && matches(results) != 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, matches(results));
    }

    @Test
    @Config(shadows = LaterQueryAnswers.class)
    public void aSimPhoneBookCodeFillsTheDialpadWithThatEntry() throws Exception {
        // A SIM account that can place calls is registered, and two entries are written to the SIM
        // phone book URI.
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER
                        | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION).build());
        Uri phoneBook = Uri.parse("content://icc/adn");
        for (String[] entry : new String[][]{{"Home", "0123456789"}, {"Bob", "0698765432"}}) {
            ContentValues values = new ContentValues();
            values.put("name", entry[0]);
            values.put("number", entry[1]);
            app.getContentResolver().insert(phoneBook, values);
        }
        DialpadActivity activity = Robolectric.buildActivity(DialpadActivity.class).setup().get();

        // "2#" picks the second entry in insertion order. The digits take its number, and a toast
        // names the entry.
        press(activity, R.id.two, R.id.pound);
        EditText digits = activity.findViewById(R.id.digits);
        assertEquals("0698765432", digits.getText().toString().replace(" ", ""));
        assertEquals(app.getString(R.string.adn_number_added, "Bob"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongPressOnOneCallsTheSimsVoicemail() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER
                        | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION).build());
        // The SIM account has a voicemail number. The long press must place a voicemail: call on
        // that account, not dial the number itself.
        telecom.setVoicemailNumber(sim, "888");
        DialpadActivity activity = Robolectric.buildActivity(DialpadActivity.class).setup().get();

        activity.findViewById(R.id.one).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("voicemail:", telecom.getOnlyOutgoingCall().address.toString());
        assertEquals(sim, telecom.getOnlyOutgoingCall().phoneAccount);
    }

    @Test
    public void aNewIntentToTheOpenDialpadShowsItsNumber() {
        // The NUMBER_TO_DIAL extra fills the digits when the activity launches.
        ActivityController<DialpadActivity> controller = Robolectric.buildActivity(
                DialpadActivity.class, new Intent(app, DialpadActivity.class).putExtra("NUMBER_TO_DIAL", "0612345678")).setup();
        EditText digits = controller.get().findViewById(R.id.digits);
        assertEquals("0612345678", digits.getText().toString().replace(" ", ""));

        // The second intent goes to the running activity with SINGLE_TOP. The same EditText then
        // shows the new number, so the activity was reused rather than rebuilt.
        controller.newIntent(new Intent(app, DialpadActivity.class).putExtra("NUMBER_TO_DIAL", "0698765432")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0698765432", digits.getText().toString().replace(" ", ""));
    }
}
