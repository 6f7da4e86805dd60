/*
 * Exercises the call blocking settings singleton after init on the application: its setters,
 * resetDefaults and areAllEnabled, and the listeners added through addExemptions together with the
 * preference keys each one is tied to.
 */
package com.orange.phone.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBlockingManagerTest {

    private CallBlockingManager manager;

    @Before
    public void setUp() {
        CallBlockingManager.init(RuntimeEnvironment.getApplication());
        manager = CallBlockingManager.getInstance();
    }

    @Test
    public void resetBringsBackEveryDeclaredDefault() {
        manager.setBlockingAnonymous(true);
        manager.setBlockMyMaliciousReports(false);
        // With anonymous blocking on and malicious-report blocking off, areAllEnabled must be
        // false. After the reset it must be true even though anonymous blocking is off, so it does
        // not mean that every flag is on.
        assertFalse(manager.areAllEnabled());

        manager.resetDefaults();

        assertTrue(manager.areAllEnabled());
        assertFalse(manager.isBlockingAnonymous());
        assertTrue(manager.isBlockingMyMaliciousReports());
    }

    @Test
    public void aChangeReachesOnlyTheListenersExemptedForItsKey() {
        List<String> heard = new ArrayList<>();
        List<String> other = new ArrayList<>();
        String anonymous = BlockSettings.CallBlockingPreference.CALL_BLOCKING_ANONYMOUS.getName();
        // Set to false before the listeners are added, so that the next set to true is a real
        // change.
        manager.setBlockingAnonymous(false);
        manager.addExemptions((key, oldValue, newValue) -> heard.add(key + "=" + newValue), anonymous);
        manager.addExemptions((key, oldValue, newValue) -> other.add(key),
                BlockSettings.CallBlockingPreference.BLOCK_MY_MALICIOUS_REPORTS.getName());

        manager.setBlockingAnonymous(true);
        // Setting the same value again must not call the listener a second time, which is why
        // exactly one entry is expected.
        manager.setBlockingAnonymous(true);

        assertEquals(List.of(anonymous + "=true"), heard);
        // The listener tied to the malicious-reports key must hear nothing about the anonymous
        // key.
        assertTrue(other.isEmpty());
    }
}
