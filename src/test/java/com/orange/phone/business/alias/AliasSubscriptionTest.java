/*
 * Drives the business line's subscription one task at a time against the AliasServer from the
 * stubs package. Mobile authentication sends a PIN by SMS, and PIN validation either asks for
 * payment or returns an active status. The landline is then declared and validated with a PIN
 * delivered by call, and a service number is fetched for an outgoing call. Each task reports
 * through a listener that appends what it heard to the shared list. await waits until one entry
 * arrives and removes it, so each task must be followed by exactly one await before the next one
 * starts.
 */
package com.orange.phone.business.alias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import alias.task.AliasAuthListener;
import alias.task.AuthenticateMobileTask;
import alias.task.ContactActionListener;
import alias.task.DeclareAliasListener;
import alias.task.DeclareAliasTask;
import alias.task.ServiceNumberTask;
import alias.task.ValidateAliasListener;
import alias.task.ValidateAliasTask;
import alias.task.ValidateMobileListener;
import alias.task.ValidateMobileTask;
import api.AliasApiClient;

import android.content.Intent;

import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AliasServer;

/**
 * The second line's subscription, task by task, against the alias server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasSubscriptionTest {

    private static final String MOBILE = "+33612345678";
    private static final String LANDLINE = "+33123456789";

    private Application app;
    private ContactRepository contacts;
    private AliasApiClient api;
    /**
     * Holds the outcomes the listeners report: an Integer code, the "sent" marker, an OtpStatus, a
     * Payment or a ContactId, depending on the callback.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        contacts = ContactRepository.getInstance(app);
        api = AliasApiClient.getInstance(app);
    }

    /** Waits until the task's listener has been told its outcome. */
    private Object await() throws InterruptedException {
        // Up to 2000 rounds of 10 ms, about 20 seconds in all. The looper is idled after each
        // sleep so that callbacks posted to the main thread get to run.
        for (int i = 0; i < 2000 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one outcome is expected, so a task that calls back twice fails here. Removing
        // the entry leaves the list empty for the next task.
        assertEquals(1, heard.size());
        return heard.remove(0);
    }

    private void authenticate(String mobile) throws InterruptedException {
        // An error records the status code and success records the string "sent", so the assertion
        // below shows which path ran.
        new AuthenticateMobileTask(api, mobile, contacts.getContactId(mobile), new AliasAuthListener() {
            @Override public void onAuthError(String n, ContactId c, int statusCode, int reason) { heard.add(statusCode); }
            @Override public void onAuthStarted() { }
            @Override public void onAuthSuccess(String n, ContactId c) { heard.add("sent"); }
        }).execute(app);
        assertEquals("sent", await());
    }

    private Object validatePin(String mobile, String pin) throws InterruptedException {
        // On error this listener records the reason code, not the status code, which lets the
        // wrong-PIN test compare against ReasonCode values.
        new ValidateMobileTask(contacts, api, mobile, contacts.getContactId(mobile), pin, new ValidateMobileListener() {
            @Override public void onOtpVerified(String n, ContactId c, OtpStatus otpStatus) { heard.add(otpStatus); }
            @Override public void onValidateStarted() { }
            @Override public void onValidateError(String n, ContactId c, int statusCode, int reason) { heard.add(reason); }
            @Override public void onPaymentRequired(String n, ContactId c, Payment payment) { heard.add(payment); }
        }).execute();
        return await();
    }

    private static String pinIn(String message) {
        return AliasHelper.extractPinCode(message);
    }

    @Test
    public void unpaidUserIsAskedToPayAndPaidUserGetsItsAliasAndServiceNumbers() throws Exception {
        authenticate(MOBILE);
        String pin = pinIn(AliasServer.smsTo(MOBILE));
        assertEquals(Payment.NOT_SUBSCRIBED, validatePin(MOBILE, pin));

        // After the payment is set to ACTIVE, the same PIN is validated again and now yields an
        // active OtpStatus instead of a Payment.
        AliasServer.setPayment(MOBILE, "ACTIVE");
        assertTrue(((OtpStatus) validatePin(MOBILE, pin)).isActive());

        ContactId landline = contacts.getContactId(LANDLINE);
        new DeclareAliasTask(api, MOBILE, landline, new DeclareAliasListener() {
            @Override public void onAliasDeclared(String u, ContactId a) { heard.add(a); }
            @Override public void onDeclareError(String u, ContactId a, int statusCode, int reason) { heard.add(statusCode); }
            @Override public void onDeclareStarted() { }
        }).execute();
        assertEquals(landline, await());

        new ValidateAliasTask(contacts, api, landline, pinIn(AliasServer.callTo(LANDLINE)), new ValidateAliasListener() {
            @Override public void onAliasValidated(ContactId a) { heard.add(a); }
            @Override public void onValidateError(int statusCode, int reason) { heard.add(statusCode); }
            @Override public void onValidateStarted() { }
        }).execute();
        assertEquals(landline, await());

        Intent call = new Intent();
        // The listener records the service number resolved for calling the given number from the
        // landline. The assertions require it to be present and to begin with +3389.
        new ServiceNumberTask(contacts, api, landline, contacts.getContactId("+33698765432"), -1L, new ContactActionListener() {
            @Override public void onContactResolved(Intent intent, ContactId serviceNumber) { heard.add(serviceNumber); }
            @Override public void onError(int statusCode, int reason) { heard.add(statusCode); }
        }, call).execute(app);
        ContactId serviceNumber = (ContactId) await();
        assertNotNull(serviceNumber);
        assertTrue(serviceNumber.toString().startsWith("+3389"));
    }

    @Test
    public void wrongPinIsRefusedUntilTooManyAttempts() throws Exception {
        String mobile = "+33611223344";
        authenticate(mobile);
        // Picks a PIN that differs from the one texted: 0000, or 1111 when the texted PIN happens
        // to be 0000.
        String wrong = "0000".equals(pinIn(AliasServer.smsTo(mobile))) ? "1111" : "0000";
        // Each of the three wrong attempts gives INVALID_PIN_CODE. The fourth attempt is refused
        // with TOO_MANY_ATTEMPTS even though it uses the correct PIN, read again from the SMS.
        for (int i = 0; i < 3; i++) {
            assertEquals(ReasonCode.INVALID_PIN_CODE.getReasonCode(), validatePin(mobile, wrong));
        }
        assertEquals(ReasonCode.TOO_MANY_ATTEMPTS.getReasonCode(), validatePin(mobile, pinIn(AliasServer.smsTo(mobile))));
    }
}
