/*
 * Checks that the business line sync job keeps a subscribed line while the stubbed server still
 * has it, and clears it once the server deletes it. An operator SIM is inserted and configured,
 * and the line is subscribed. The job runs once, and the stored context and sync count are
 * checked. The alias is then deleted through the API client, and a second run must leave no
 * context and record the step as deleted by the network.
 */
package com.orange.phone.business.alias.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import api.AliasApiClient;

import com.orange.phone.business.alias.AliasLine;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;
import com.orange.phone.settings.multiservice.OperatorSim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The business line's sync job keeps the line while the server has it, and drops it once the
 * server has taken it away.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasSyncServiceTest {

    @Test
    public void syncKeepsTheLineWhileTheServerHasItAndDropsItOtherwise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        OperatorSim.insert(app, "208", "01");
        // the operator's configuration turns the business line service on
        OperatorSim.configure();
        ContactId landline = AliasLine.subscribe(app, "ACTIVE");
        AliasSettings settings = AliasSettings.getInstance(app);

        // Each run builds a fresh service instance and passes the same argument, so between the
        // two passes only the server's state differs.
        AliasLine.runJob(Robolectric.buildService(AliasSyncService.class).create().get(), 1653175124);
        assertEquals(landline, settings.getContext().getContactId());
        assertEquals(0, settings.getSyncCount());

        AliasApiClient.getInstance(app).deleteAlias(landline);
        AliasLine.runJob(Robolectric.buildService(AliasSyncService.class).create().get(), 1653175124);
        assertNull(settings.getContext());
        assertEquals(AliasSubscriptionStep.DELETED_BY_NETWORK, settings.getSubscriptionStep());
    }
}
