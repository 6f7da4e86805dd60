/*
 * Checks the answers SystemServiceCache stores. The network operator code stays cached until its
 * entry is reset. A read without READ_PHONE_STATE or with a too-short code gives an empty string.
 * The default-dialer answer behind Wi-Fi calling is reused after the real default changes, and a
 * TimedValue expires 3000 ms after its time stamp.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceCacheTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));

    /**
     * The cache is static and outlives each test, so every entry type is reset before each one.
     */
    @Before
    public void emptyCache() {
        for (DialerSystemServiceCache$EntryType type : DialerSystemServiceCache$EntryType.values()) {
            SystemServiceCache.resetCache(type);
        }
    }

    @Test
    public void operatorIsCachedUntilReset() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The second read still sees "20801" because the first read was cached, and only resetting
        // NETWORK_MCC_MNC lets "20810" through.
        telephony.setNetworkOperator("20801");
        assertEquals("20801", SystemServiceCache.getNetworkOperator(app));
        telephony.setNetworkOperator("20810");
        assertEquals("20801", SystemServiceCache.getNetworkOperator(app));
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.NETWORK_MCC_MNC);
        assertEquals("20810", SystemServiceCache.getNetworkOperator(app));
    }

    @Test
    public void operatorWithoutPermissionIsNotCachedAndTooShortReadsEmpty() {
        telephony.setNetworkOperator("20801");
        // Without the permission the read gives "" and stores nothing, so after the grant the real
        // code appears with no reset.
        assertEquals("", SystemServiceCache.getNetworkOperator(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("20801", SystemServiceCache.getNetworkOperator(app));
        // A four-character code is shorter than a three-digit MCC plus a two-digit MNC, so it is
        // read as "".
        telephony.setNetworkOperator("2080");
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.NETWORK_MCC_MNC);
        assertEquals("", SystemServiceCache.getNetworkOperator(app));
    }

    @Test
    public void wifiCallingFollowsTheCachedDefaultDialerUntilAResetCheck() {
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The first check sees the app as default dialer and caches that answer. After the default
        // changes, isWifiCallingActive still answers from the cache, while isWifiCallingAllowed
        // called with true answers false.
        shadowOf(telecom).setDefaultDialerPackage(app.getPackageName());
        assertTrue(NetworkUtils.isWifiCallingActive(app));
        shadowOf(telecom).setDefaultDialerPackage("com.android.dialer");
        assertTrue(NetworkUtils.isWifiCallingActive(app));
        assertFalse(NetworkUtils.isWifiCallingAllowed(app, true));
    }

    @Test
    public void entryStaysFreshForThreeSeconds() {
        // A value counts as expired only once its age passes 3000 ms. At 4000 the age is 3000 and
        // the value is still fresh; at 4001 the age is 3001 and it has expired.
        TimedValue value = new TimedValue("20801", 1000);
        assertFalse(TimedValue.isExpired(value, 4000));
        assertTrue(TimedValue.isExpired(value, 4001));
    }
}
