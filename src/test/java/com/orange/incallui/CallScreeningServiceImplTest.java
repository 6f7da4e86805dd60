/*
 * Tests the call screening service end to end under Robolectric. setUp grants contact and
 * phone-state permissions, gives the app the call-screening role, resets the cached role check,
 * registers one enabled SIM account and only then creates the service. Each test builds a ringing
 * call on that account, passes its details to onScreenCall and reads the last response through the
 * CallScreeningService shadow. The cases are a normal number and a manually blocked one, a number
 * other users reported as malicious once the settings block such numbers, and a hidden number with
 * anonymous blocking off and on, incoming and outgoing.
 */
package com.orange.incallui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallScreeningService.CallResponse;
import android.telecom.ParcelableCall;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.block.BlockHelper;

import com.orange.phone.R;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.OperatorSim;
import com.orange.phone.util.DialerSystemServiceCache$EntryType;
import com.orange.phone.util.SystemServiceCache;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCallScreeningService;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class CallScreeningServiceImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CallScreeningServiceImpl service;
    /** The account of the SIM that receives the calls; telecom holds a SIM's account enabled. */
    private final PhoneAccountHandle sim = new PhoneAccountHandle(
            new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"), "1");

    @Before
    public void setUp() {
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        // The role check goes through SystemServiceCache, so its entry is reset after the role is
        // added. Otherwise a value cached earlier in the process could still be read.
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.CALL_SCREENING_ROLE);
        // The account is enabled, with call-provider and SIM-subscription capabilities and the tel
        // scheme; screen sets this same handle on every call.
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION)
                .addSupportedUriScheme(PhoneAccount.SCHEME_TEL).build());
        // Built last, once permissions, role and account are in place.
        service = Robolectric.buildService(CallScreeningServiceImpl.class).create().get();
    }

    /** Telecom asks the service about an incoming call on the SIM's account and waits for its answer. */
    private CallResponse screen(String number) throws InterruptedException {
        return screen(number, Call.Details.DIRECTION_INCOMING);
    }

    private CallResponse screen(String number, int direction) throws InterruptedException {
        // Only the number and direction vary; every call has id "1", state RINGING and the SIM's
        // account.
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder().setId("1").setState(Call.STATE_RINGING)
                .setHandle(Uri.parse("tel:" + number)).setCallDirection(direction).setAccountHandle(sim)
                .setChildCallIds(Collections.emptyList()).setConferenceableCallIds(Collections.emptyList())
                .setExtras(new Bundle()).setIntentExtras(new Bundle()).createParcelableCall();
        // Call.Details are built from the parcelable call the way telecom hands them to a
        // screening service.
        service.onScreenCall(Call.Details.createFromParcelableCall(call));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowCallScreeningService shadow = Shadow.extract(service);
        // A spam check answers once the spam server has.
        for (int i = 0; i < 500 && !shadow.getLastRespondToCallInput().isPresent(); i++) {
            // Polls up to 500 times, 20 ms apart (about ten seconds), idling the main looper each
            // round so posted work runs. If no response ever arrives, get() on the empty Optional
            // below throws and fails the test.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadow.getLastRespondToCallInput().get().getCallResponse();
    }

    @Test
    public void aNormalCallPassesAndABlockedNumberIsRejected() throws Exception {
        CallResponse normal = screen("0612345678");
        assertFalse(normal.getDisallowCall());

        BlockHelper.blockNumber(app, "0699999999", BlockedHelper.BlockedCause.MANUAL, null);
        // Waits 300 ms and then runs the main looper's posted work, so the block is in place
        // before the number is screened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        CallResponse blocked = screen("0699999999");
        assertTrue(blocked.getDisallowCall());
        assertTrue(blocked.getRejectCall());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aNumberReportedAsMaliciousByOtherUsersIsRejectedWhenTheSettingsBlockThem() throws Exception {
        // Spam protection on, on an operator SIM: the configuration job, and the numbers may be sent.
        OperatorSim.insert(app, "208", "01");
        OperatorSim.configure();
        SendCorrespondentNumberManager.getInstance(app).setSendPhoneNumbersPermitted(true);
        // Before the setting is changed, the same number is still allowed through.
        assertFalse(screen("+33899123456").getDisallowCall());

        // Call blocking settings: block the numbers that other users report as malicious.
        Robolectric.buildActivity(CallBlockingSettingsActivity.class).setup().get()
                .findViewById(R.id.item_id_consider_community_spammers).performClick();
        // A new service is created after the setting changes, and the next call is screened by it.
        service = Robolectric.buildService(CallScreeningServiceImpl.class).create().get();
        CallResponse spam = screen("+33899123456");
        assertTrue(spam.getDisallowCall());
        assertTrue(spam.getRejectCall());
    }

    @Test
    public void hiddenNumbersAreRejectedOnlyWhenAnonymousCallsAreBlockedAndOutgoingCallsAlwaysPass() throws InterruptedException {
        // An empty number gives a tel: handle with no digits, the hidden-caller case; with
        // anonymous blocking off it is allowed.
        assertFalse(screen("").getDisallowCall());

        CallBlockingManager.getInstance().setBlockingAnonymous(true);
        assertTrue(screen("").getDisallowCall());
        // With anonymous blocking on, the same empty number dialled outward is still allowed.
        assertFalse(screen("", Call.Details.DIRECTION_OUTGOING).getDisallowCall());
        // CallBlockingManager is reached through getInstance, so the setting is switched back off
        // to keep it from carrying into other tests.
        CallBlockingManager.getInstance().setBlockingAnonymous(false);
    }
}
