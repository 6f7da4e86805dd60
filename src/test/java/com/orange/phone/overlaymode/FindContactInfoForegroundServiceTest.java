/*
 * Starts the lookup service with a PHONE_NUMBER extra and polls its private pendingPhoneNumber
 * field until the background lookup has left a result there. It then attaches a listener and
 * expects exactly one completion, carrying the number that was looked up.
 */
package com.orange.phone.overlaymode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import caller.photo.ContactDisplayInfo;

import java.util.ArrayList;
import java.util.List;

import l4.ContactInfoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The caller lookup service: a start command looks the number up, and a listener bound later
 * still gets the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FindContactInfoForegroundServiceTest {

    @Test
    public void resultOfALookupReachesTheListenerSetAfterIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        FindContactInfoForegroundService service = Robolectric.buildService(FindContactInfoForegroundService.class,
                new Intent().putExtra("PHONE_NUMBER", "0899123456")).create().startCommand(0, 1).get();
        // Polls at most 2000 times, 10 ms apart, which is about 20 seconds. Each round runs the
        // pending main-looper tasks so results posted to the main thread can land. On timeout the
        // loop simply ends and the assertion below fails instead of the test hanging.
        for (int i = 0; i < 2000 && ReflectionHelpers.getField(service, "pendingPhoneNumber") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> completed = new ArrayList<>();
        service.setListener(new ContactInfoListener() {
            @Override
            public void onLookupStarted(String phoneNumber, ContactDisplayInfo contactInfo) {
            }

            @Override
            public void onContactInfoComplete(String phoneNumber, ContactDisplayInfo contactInfo) {
                // Each completion records the requested number and the number held in the result,
                // joined by a space.
                completed.add(phoneNumber + " " + contactInfo.getNumber());
            }

            @Override
            public void onLookupFailed(String phoneNumber, ContactDisplayInfo contactInfo) {
            }
        });
        // No looper is idled between setListener and this check. For the test to pass, setListener
        // must therefore deliver the stored result itself, and deliver it once.
        assertEquals("[0899123456 0899123456]", completed.toString());
    }
}
