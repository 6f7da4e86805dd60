package com.orange.phone.spam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevex.android.internal.QueuedWork;
import com.google.android.material.tabs.TabLayout;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.OperatorSim;
import com.orange.phone.util.DialerSystemServiceCache$EntryType;
import com.orange.phone.util.SystemServiceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import strings.IdRes;

/**
 * The spam protection screen on an operator SIM: the user accepts the terms, lets the app send
 * the numbers it checks, and protection turns on; the recent callers are then checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueuedWork.class)
public class SpamProtectionActivityTest {

    @Test
    public void acceptingTheTermsAndSendingNumbersTurnsProtectionOnAndChecksTheRecentCallers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);
        // A call from a number that other users report as malicious, in the call log as the app has shown it.
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "+33899123456");
        call.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, "+33 8 99 12 34 56");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        OperatorSim.insert(app, "208", "01");
        // The configuration job that the app schedules, run as the job scheduler would.
        OperatorSim.configure();

        // The app holds the caller-ID role, as the first-use flow leaves it.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.CALL_SCREENING_ROLE);
        SpamProtectionActivity screen = Robolectric.buildActivity(SpamProtectionActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.main_action_button);
        assertEquals(app.getString(R.string.spam_protection_allow_phone_button), button.getText().toString());

        button.performClick();
        assertTrue(MultiServiceManager.getInstance().antispamService.isEnabled());

        // Then the user lets the app send the numbers that it checks.
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.spam_protection_status_enabled),
                ((TextView) screen.findViewById(R.id.status_text_view)).getText().toString());

        // The recent callers are checked a second later, and the Recent tab shows what they are.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        QueuedWork.runAll();
        DialtactsActivity main = Robolectric.buildActivity(DialtactsActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        TabLayout tabs = main.findViewById(R.id.lists_tabs);
        tabs.selectTab(tabs.getTabAt(1));
        String reported = app.getString(R.string.spam_type_description_scam);
        for (int i = 0; i < 500 && !shows(main.findViewById(R.id.recyclerView), reported); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(main.findViewById(R.id.recyclerView), reported));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
