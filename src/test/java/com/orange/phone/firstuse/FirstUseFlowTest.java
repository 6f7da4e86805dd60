/*
 * Walks a new user through every first-use screen. Each screen's next started intent is handed to
 * open(), which checks its target class before building it. Role requests and permission dialogs
 * are answered by the two helpers, in the order the screens ask. The run ends on the main screen,
 * and a second plain launch of the main screen must not finish.
 */
package com.orange.phone.firstuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.telecom.TelecomManager;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;

import dialer.DefaultDialerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstUseFlowTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.SEND_SMS};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        stubs.Phone.setUp(app);
    }

    /**
     * Robolectric removes the intent from the started-activity queue, so each call returns the
     * next one, or null once none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Asserts the intent's target first, so a jump to the wrong screen fails here instead of
     * running the wrong activity; setup() then takes it through create, start and resume.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Grants what the system dialog would, and gives the role request back as the user's yes. */
    private void answerRoleRequest(Activity activity, String role) {
        // The role request must be the very next started intent, so callers must answer roles in
        // the order the activity asks for them.
        Intent request = next(activity);
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(role);
        if (RoleManager.ROLE_DIALER.equals(role)) {
            // The dialer role is also reported by TelecomManager as the default dialer package, so
            // both shadows are set to agree.
            shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        }
        // Hands the stored request back through onActivityResult as if the user had accepted.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** The user allows all that the system dialog asks. */
    private void grantRequested(Activity activity) {
        // Grants in the shadow before calling back, so checkSelfPermission in the callback agrees
        // with the reported result.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // asked permission is reported granted.
        activity.onRequestPermissionsResult(1511, asked, new int[asked.length]);
    }

    @Test
    public void newUserGoesThroughFirstUseToTheMainScreenAndTheNextStartGoesStraightThere() {
        // an activity that finishes in onCreate is not started or resumed
        Activity launcher = Robolectric.buildActivity(DialtactsActivity.class).create().get();
        // The launcher finishes itself in onCreate and hands over by starting the first-use
        // screen, read next.
        assertTrue(launcher.isFinishing());

        FirstUseActivity welcome = open(FirstUseActivity.class, next(launcher)).get();
        welcome.findViewById(R.id.firstuse_continue).performClick();
        assertTrue(DefaultDialerManager.getInstance().isAccepted());

        TrackingUserConsentActivity consent = open(TrackingUserConsentActivity.class, next(welcome)).get();
        consent.findViewById(R.id.tracking_user_consent_agree).performClick();
        assertFalse(DialerPreferences.getInstance().isTrackingConsentUnset());

        ActivityController<FirstUseActivateAntispamActivity> antispam =
                open(FirstUseActivateAntispamActivity.class, next(consent));
        antispam.get().findViewById(R.id.first_use_antispam_explanation_continue).performClick();
        // Call screening is requested before the dialer role; swapping these lines would read the
        // wrong request.
        answerRoleRequest(antispam.get(), RoleManager.ROLE_CALL_SCREENING);
        answerRoleRequest(antispam.get(), RoleManager.ROLE_DIALER);
        // Pausing and resuming makes the activity check its roles again, now that both are held,
        // and move on to the permission request.
        antispam.pause().resume();

        grantRequested(antispam.get());

        // the voicemail settings show once the phone state can be read: SEND_SMS is explained and asked then
        FirstUsePermissionExplanationActivity explanation =
                open(FirstUsePermissionExplanationActivity.class, next(antispam.get())).get();
        explanation.findViewById(R.id.button).performClick();
        grantRequested(explanation);

        Intent main = next(explanation);
        // The extra tells the main screen that it is reached from first use.
        assertTrue(main.getBooleanExtra("IS_COMING_FROM_FIRST_USE", false));
        assertFalse(open(DialtactsActivity.class, main).get().isFinishing());

        // The finished flow is remembered, so a plain launch now stays on the main screen.
        assertFalse(Robolectric.buildActivity(DialtactsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theExplainedNumberSendingIsStoredOnlyOnceTheUserConfirmsIt() {
        FirstUseActivateAntispamActivity antispam = Robolectric.buildActivity(FirstUseActivateAntispamActivity.class).setup().get();
        antispam.findViewById(R.id.first_use_antispam_explanation_link).performClick();
        FirstUseAntispamExplanationsActivity explanations = open(FirstUseAntispamExplanationsActivity.class, next(antispam)).get();
        SendCorrespondentNumberManager numbers = SendCorrespondentNumberManager.getInstance(app);
        // No stored choice yet, so the result below comes from the switch's default state.
        assertFalse(numbers.hasPermissionSetting());
        // OK keeps the switch as shown: on, while no choice was stored
        explanations.findViewById(R.id.first_use_antispam_ok).performClick();
        assertTrue(numbers.isSendPhoneNumbersPermitted());
    }
}
