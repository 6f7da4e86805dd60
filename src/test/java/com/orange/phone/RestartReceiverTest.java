/*
 * Sends the restart action as a broadcast limited to the app's package. It checks that the
 * receiver relaunches DialtactsActivity with the same action and passes the "tab" extra on.
 */
package com.orange.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest {

    @Test
    public void restartBroadcastRelaunchesTheMainScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.orange.phone.ACTION_RESTART_MAIN_ACTIVITY")
                .setPackage(app.getPackageName())
                .putExtra("tab", 2));
        // Broadcast delivery is posted to the main looper, so idle runs the receiver before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialtactsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.orange.phone.ACTION_RESTART_MAIN_ACTIVITY", started.getAction());
        assertEquals(2, started.getIntExtra("tab", 0));
    }
}
