/*
 * Hands push intents straight to the messaging service's handleIntent and checks where each one
 * lands: the push notification store, the Airship preferences, the system notification list, the
 * what's-new flag, local sphere-update broadcasts and the token store. The receive helper turns
 * alternating keys and values into string extras. Some tests read or clear the stored state first
 * instead of assuming it is empty.
 */
package com.orange.phone.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.push2.FirebaseTokenStore;
import app.push3.PushNotification;
import app.push3.PushNotificationStore;

import com.orange.phone.business.alias.AliasLine;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.push.campaigns.PushMenuType;
import com.orange.phone.settings.DialerPreferences;
import com.urbanairship.UAirship;

import datetime.DurationFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrangeDiallerPushMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own service with
     * onCreate already run.
     */
    private final OrangeDiallerPushMessagingService service =
            Robolectric.buildService(OrangeDiallerPushMessagingService.class).create().get();

    /** A push as Firebase hands it to the service. */
    private void receive(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Takes the arguments two at a time. An odd count makes keysAndValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // No looper is idled here, so checks made right after receive see only what handleIntent
        // did on this thread.
        service.handleIntent(intent);
    }

    @Test
    public void aCampaignPushIsKeptForTheBannerAndShownByAirship() {
        // A menu value that is not a number is expected to give NO_MENU. The canonical push id 42
        // is expected to appear in the last_push preference as a quoted string.
        receive("title", "Hello", "message", "New themes", "dlu", "odphone://news",
                "com.urbanairship.push.CANONICAL_PUSH_ID", "42", "menu", "not a number");

        PushNotification notification = PushNotificationStore.getInstance(app).getNotification();
        assertEquals("Hello", notification.getTitle());
        assertEquals("odphone://news", notification.getLink());
        assertEquals(PushMenuType.NO_MENU, notification.getMenuType());
        assertTrue(UAirship.preferences(app).getString("last_push", "").contains("\"42\""));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Hello", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New themes", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the app's launch activity, so the components are
        // compared.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void aPushWithAMenuTakesTheMenuSlot() {
        // Read first, so the test can show that a menu push leaves the plain notification slot as
        // it was.
        PushNotification before = PushNotificationStore.getInstance(app).getNotification();
        DialerPreferences.getInstance().setShouldDisplayWhatsNewIcon(false);
        receive("title", "Survey", "message", "Tell us", "menu", "2");

        assertEquals(PushMenuType.NEWS, PushNotificationStore.getInstance(app).getMenuNotification().getMenuType());
        assertEquals(before, PushNotificationStore.getInstance(app).getNotification());
        // The application's push receiver lights the "what's new" icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DialerPreferences.getInstance().shouldDisplayWhatsNewIcon());
    }

    @Test
    public void aPushWithoutTextIsNotKept() {
        PushNotificationStore.getInstance(app).clearMenuNotification(app);
        // A push that has a menu value but no title or message must leave the just-cleared menu
        // slot empty.
        receive("menu", "1");

        assertNull(PushNotificationStore.getInstance(app).getMenuNotification());
    }

    @Test
    public void aCallPushOfThePaidBusinessLineReachesTheLine() throws Exception {
        stubs.Phone.setUp(app);
        // Subscribes the alias line in the ACTIVE state before the call push arrives.
        AliasLine.subscribe(app, "ACTIVE");
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("action_sphere_update"));

        String caller = "+33698765432";
        // The payload is a single JSON string with type incomingCall. Its details hold the caller,
        // the alias landline as callee, pai, an id, and the current time formatted by
        // DurationFormatter.
        receive("payload", new JSONObject().put("type", "incomingCall").put("details", new JSONObject()
                .put("caller", caller).put("callee", AliasLine.LANDLINE).put("pai", caller).put("id", "1")
                .put("date", DurationFormatter.formatTime(System.currentTimeMillis()))).toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        // The single sphere update must carry, under extra_contact, the contact id that the
        // repository holds for the caller.
        assertEquals(ContactRepository.getInstance(app).getContactId(caller), updates.get(0).getExtras().get("extra_contact"));
    }

    @Test
    public void aNewTokenIsStoredAndRegisteredWithAirship() {
        // The token arrives through onNewToken directly, not through an intent.
        service.onNewToken("token-1");

        assertEquals("token-1", FirebaseTokenStore.getInstance(app).getToken());
        assertEquals("token-1", UAirship.preferences(app).getString("push_token", null));
    }
}
