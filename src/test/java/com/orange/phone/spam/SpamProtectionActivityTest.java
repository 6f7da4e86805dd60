package com.orange.phone.spam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.os.Looper;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.OperatorSim;
import com.orange.phone.util.DialerSystemServiceCache$EntryType;
import com.orange.phone.util.SystemServiceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import strings.IdRes;

/**
 * The spam protection screen on an operator SIM: the user accepts the terms, lets the app send
 * the numbers it checks, and protection turns on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpamProtectionActivityTest {

    @Test
    public void acceptingTheTermsAndSendingNumbersTurnsProtectionOn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        OperatorSim.insert(app, "208", "01");
        // The configuration job that the app schedules, run as the job scheduler would.
        OperatorSim.configure();

        // The app holds the caller-ID role, as the first-use flow leaves it.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.CALL_SCREENING_ROLE);
        SpamProtectionActivity screen = Robolectric.buildActivity(SpamProtectionActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.main_action_button);
        assertEquals(app.getString(R.string.activation_spam_button), button.getText().toString());

        button.performClick();
        assertTrue(MultiServiceManager.getInstance().antispamService.isEnabled());

        // Then the user lets the app send the numbers that it checks.
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.spam_protection_status_enabled),
                ((TextView) screen.findViewById(R.id.status_text_view)).getText().toString());
    }
}
