/*
 * Checks NetworkUtils against Robolectric's ConnectivityManager. Roaming is read from the active
 * network's capabilities, while Wi-Fi and general connectivity come from the active network info.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

    @Test
    public void roamingIsTheActiveNetworkLackingNotRoaming() {
        // A fresh capabilities object lacks NET_CAPABILITY_NOT_ROAMING, which counts as roaming.
        // Adding that capability to the same object, already attached to the active network, flips
        // the answer.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        assertTrue(NetworkUtils.isRoaming(app));
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        assertFalse(NetworkUtils.isRoaming(app));
    }

    @Test
    public void wifiCountsOnlyAsTheActiveNetwork() {
        // The shadow's default active network is not Wi-Fi, so the check starts false. Replacing
        // the active info with a connected TYPE_WIFI network makes both checks true.
        assertFalse(NetworkUtils.isWifiConnected(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isWifiConnected(app));
        assertTrue(NetworkUtils.isNetworkConnected(app));
    }
}
