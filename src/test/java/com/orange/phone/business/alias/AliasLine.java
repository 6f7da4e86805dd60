package com.orange.phone.business.alias;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Looper;
import android.os.PersistableBundle;

import api.AliasApiClient;
import app.alias.AliasAssociation;

import com.orange.phone.business.alias.model.v2.AssociationCreator;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import java.util.function.BooleanSupplier;

import stubs.AliasServer;

/**
 * Test helper: a business line subscribed through the alias server stand-in, as the onboarding
 * screens do it (PIN by SMS, landline declared and validated, user and association kept).
 */
public final class AliasLine {

    public static final String MOBILE = "+33612345678";
    public static final String LANDLINE = "+33123456789";

    private AliasLine() {
    }

    /** Subscribes MOBILE with LANDLINE as its line, under the given payment state; returns it. */
    public static ContactId subscribe(Application app, String payment) {
        ContactRepository contacts = ContactRepository.getInstance(app);
        AliasApiClient api = AliasApiClient.getInstance(app);
        ContactId landline = contacts.getContactId(LANDLINE);
        AliasServer.setPayment(MOBILE, payment);
        api.authenticateMobile(contacts.getContactId(MOBILE), "fr", "", 0);
        api.validateUserNumber(AliasHelper.extractPinCode(AliasServer.smsTo(MOBILE)));
        api.declareAlias(landline);
        api.validateAlias(landline, AliasHelper.extractPinCode(AliasServer.callTo(LANDLINE)));
        AliasSettings.getInstance(app).setUser(contacts.getContactId(MOBILE));
        AliasManager.getInstance().onContextDiscovered(new AliasAssociation(landline, AssociationCreator.USER, true));
        return landline;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs a job as the job scheduler would, until it says it finished. */
    public static void runJob(JobService service, int jobId) throws InterruptedException {
        service.onStartJob(new JobParameters(null, null, jobId, new PersistableBundle(),
                null, null, 0, false, false, false, null, null, null));
        await(() -> shadowOf(service).getIsJobFinished());
    }
}
