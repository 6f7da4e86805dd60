/*
 * Checks that starting the application alone creates one notification channel per DialerChannel
 * value. It also checks the settings of two of them: the incoming-call channel is at maximum
 * importance, bypasses Do Not Disturb and has no sound. The voicemail channel does not bypass Do
 * Not Disturb, has a sound and vibrates.
 */
package com.orange.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    @Test
    public void applicationStartCreatesEveryDialerChannel() {
        // Robolectric creates the application before each test, so the channels exist without any
        // activity being started.
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        assertEquals(NotificationChannelBuilder.DialerChannel.values().length, manager.getNotificationChannels().size());
        NotificationChannel incoming = manager.getNotificationChannel("phone_incoming_call");
        assertEquals("Incoming call", incoming.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_MAX, incoming.getImportance());
        assertTrue(incoming.canBypassDnd());
        assertNull(incoming.getSound());
        NotificationChannel voicemail = manager.getNotificationChannel("phone_voicemail");
        assertFalse(voicemail.canBypassDnd());
        assertNotNull(voicemail.getSound());
        assertTrue(voicemail.shouldVibrate());
    }
}
