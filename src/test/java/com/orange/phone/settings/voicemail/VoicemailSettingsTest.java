/*
 * Registers one enabled SIM phone account and grants every permission the app requests. It then
 * opens the settings home, follows the voicemail entry into VoicemailSettingsPreferenceActivity,
 * and clicks the configure preference on its fragment. The test checks that the resulting system
 * voicemail set-up intent carries that SIM's handle.
 */
package com.orange.phone.settings.voicemail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.preference.Preference;

import com.orange.phone.R;
import com.orange.phone.settings.DialerSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voicemail settings of a one-SIM phone, opened from the settings home as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailSettingsTest {

    @Test
    public void theSettingsHomeOpensTheSimsVoicemailSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // Grants the full list of permissions requested in the app's own package info, so no
        // screen on the path sees a denied permission.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // PhoneAccountHandle equality compares component and id, so the extra checked at the end
        // must carry this component and the id "1".
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "1");
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER
                        | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION).build());

        DialerSettingsActivity home = Robolectric.buildActivity(DialerSettingsActivity.class).setup().get();
        // Lets the home screen finish the work it posted during setup before its voicemail entry
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.voicemail).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VoicemailSettingsPreferenceActivity.class.getName(), opened.getComponent().getClassName());

        // The voicemail screen is built from the exact intent the home screen started, so any
        // extras added there reach it.
        VoicemailSettingsPreferenceActivity screen = Robolectric.buildActivity(VoicemailSettingsPreferenceActivity.class,
                opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up in R.id.content, the container that hosts it.
        VoicemailPreferenceFragment page = (VoicemailPreferenceFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        // "Configure voicemail" hands the phone's own set-up screen the SIM that this screen is for.
        page.findPreference(screen.getString(R.string.voicemail_configure_key)).performClick();
        Intent configure = shadowOf(screen).getNextStartedActivity();
        assertEquals(TelephonyManager.ACTION_CONFIGURE_VOICEMAIL, configure.getAction());
        assertEquals(sim, configure.getParcelableExtra(TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }
}
