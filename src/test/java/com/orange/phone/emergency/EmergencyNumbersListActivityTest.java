/*
 * Checks the emergency numbers screen for a network operator. The test sets the operator on the
 * telephony shadow, enables the emergency number service, and opens the screen. It reads the first
 * listed contact, then taps it and expects the screen to finish with a dial of that number.
 */
package com.orange.phone.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.ServiceConfig;

import com.orange.phone.util.DialerSystemServiceCache$EntryType;
import com.orange.phone.util.SystemServiceCache;

import emergencydata.EmergencyContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmergencyNumbersListActivityTest {

    @Test
    public void theNetworkCountrysNumbersAreListedAndATapDialsOne() {
        Application app = RuntimeEnvironment.getApplication();
        // The operator below is only reported when READ_PHONE_STATE is held, so the grant comes
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("20801");
        // Drops the cached operator code so the value just set on the shadow is read instead of a
        // stale one.
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.NETWORK_MCC_MNC);
        // As the operator's service configuration gives it
        MultiServiceManager.getInstance().emergencyNumberService.setState(ServiceConfig.State.ENABLED);

        EmergencyNumbersListActivity activity = Robolectric.buildActivity(EmergencyNumbersListActivity.class,
                new Intent(app, EmergencyNumbersListActivity.class)).setup().get();
        ListView list = activity.findViewById(com.orange.phone.R.id.emergency_list_view);
        // Robolectric lays out no list rows on its own; populateItems builds them so the adapter
        // item and click below reach real views.
        shadowOf(list).populateItems();
        EmergencyContact first = (EmergencyContact) list.getAdapter().getItem(0);
        assertEquals("15", first.number);
        assertTrue(EmergencyNumbers.isEmergencyNumber(app, "17"));

        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        Intent dial = shadowOf(activity).getResultIntent();
        // The tel: URI may come back as the activity's result or as a started activity, so
        // whichever exists is read.
        String started = dial != null ? dial.getDataString() : shadowOf(app).getNextStartedActivity().getDataString();
        assertEquals("tel:15", started);
    }
}
