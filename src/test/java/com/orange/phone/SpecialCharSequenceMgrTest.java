/*
 * Tests how keypad codes typed as text are handled. "*#06#" lists the device id in a dialog when
 * the app has carrier privileges, and without them it only shows a restriction toast. "*#07#"
 * opens the regulatory info screen, and text that is no code returns false. A plain Activity
 * serves as context, and setUp fakes a single-slot GSM phone with one device id.
 */
package com.orange.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import strings.IdRes;

@RunWith(RobolectricTestRunner.class)
public class SpecialCharSequenceMgrTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        // READ_PHONE_STATE is granted in every test, so the carrier-privilege flag alone decides
        // the outcome of the IMEI code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setPhoneCount(1);
        // Slot 0 holds the id that the first test expects in the dialog.
        telephony.setDeviceId(0, "356938035643809");
    }

    @Test
    public void imeiCodeListsTheDeviceIdWhenTheAppMayReadIt() {
        telephony.setHasCarrierPrivileges(true);

        assertTrue(SpecialCharSequenceMgr.handleKeypadCode(activity, "*#06#", null));

        ListView list = ShadowDialog.getLatestDialog().findViewById(IdRes.dialogList);
        // The dialog list's first entry is the imei_label string formatted with that id.
        assertEquals(activity.getString(R.string.imei_label, "356938035643809"), list.getAdapter().getItem(0));
    }

    @Test
    public void imeiCodeOnlyTellsThatIdsAreRestrictedWithoutPrivileges() {
        assertTrue(SpecialCharSequenceMgr.handleKeypadCode(activity, "*#06#", null));

        assertEquals(activity.getString(R.string.device_id_restricted), ShadowToast.getTextOfLatestToast());
        // Without privileges, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void regulatoryCodeOpensTheRegulatoryInfoAndOtherTextIsNoCode() {
        assertTrue(SpecialCharSequenceMgr.handleKeypadCode(activity, "*#07#", null));
        assertEquals(Settings.ACTION_SHOW_REGULATORY_INFO, shadowOf(activity).getNextStartedActivity().getAction());

        assertFalse(SpecialCharSequenceMgr.handleKeypadCode(activity, "0123456789", null));
    }
}
