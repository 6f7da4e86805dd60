/*
 * Checks that SubscriptionUtils.getSortedSubscriptions returns null without READ_PHONE_STATE. Once
 * the permission is granted, it returns the active subscriptions ordered by SIM slot index.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void subscriptionsComeSortedBySlotAndNoneWithoutPermission() {
        SubscriptionInfo second = SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo();
        SubscriptionInfo first = SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).buildSubscriptionInfo();
        // The subscriptions are registered in reverse, slot 1 before slot 0, so the expected order
        // can only come from sorting and not from insertion.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(second, first);

        // Without the permission the result is null, not an empty list.
        assertNull(SubscriptionUtils.getSortedSubscriptions(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Arrays.asList(first, second), SubscriptionUtils.getSortedSubscriptions(app));
    }
}
