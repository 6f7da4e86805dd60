/*
 * Exercises the analytics facade under Robolectric, reading what reaches Airship from its shared
 * preferences file and what is kept for Firebase from the event's Bundle or the app's settings.
 * Before each test, reflection clears the singletons and Application.onCreate runs again, so no
 * state carries over from the previous test. Events and screens are tracked only once both the
 * user setting and the config flag are on, and optIn switches them on in that order. Attributes
 * are filtered by release, push messages and tokens go through the Analytics singleton, and the
 * data collection state maps onto Airship privacy features.
 */
package com.orange.phone.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.orange.phone.DialerApp;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.EventTag;
import com.urbanairship.PrivacyManager;
import com.urbanairship.UAirship;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Application mApp;

    /**
     * Robolectric keeps static fields from one test to the next, while each test has an
     * application of its own: forget the singletons, then start the application again.
     */
    @Before
    public void startApplication() throws Exception {
        for (Field field : new Field[]{Analytics.class.getDeclaredField("sInstance"),
                AnalyticsSettings.class.getDeclaredField("sInstance"), UAirship.class.getDeclaredField("sShared")}) {
            field.setAccessible(true);
            // Field.set ignores the receiver for a static field, so null serves both as the target
            // and as the new value.
            field.set(null, null);
        }
        mApp = RuntimeEnvironment.getApplication();
        mApp.onCreate();
    }

    /**
     * Returns the contract the application hands out, while the push and privacy tests call the
     * Analytics singleton directly.
     */
    private static AnalyticsContract analytics() {
        return DialerApp.getInstance().getAnalytics();
    }

    private SharedPreferences airship() {
        return mApp.getSharedPreferences(UAirship.PREFS_NAME, 0);
    }

    /**
     * Sets the user flag first and the config flag second. The first test shows tracking needs
     * both, so tests that read Airship output call this before anything else.
     */
    private static void optIn() {
        AnalyticsSettings.getInstance().setAnalyticsEnabledByUser(true);
        analytics().setAnalyticsConfigEnabled(true);
    }

    @Test
    public void eventsAreTrackedOnlyOnceTheUserAndTheConfigAllowThem() throws Exception {
        EventTag tag = CoreEventTag.CALL_FROM_DIALPAD;
        // First attempt: the config is on but the user has not opted in. Second attempt: the user
        // is on but the config is off. Neither attempt may write the Airship "events" preference.
        analytics().setAnalyticsConfigEnabled(true);
        analytics().trackEvent(tag);
        AnalyticsSettings.getInstance().setAnalyticsEnabledByUser(true);
        analytics().setAnalyticsConfigEnabled(false);
        analytics().trackEvent(tag);
        assertFalse(airship().contains("events"));

        // With both flags on, the event goes through, carrying extras of four types to show which
        // ones Airship keeps.
        analytics().setAnalyticsConfigEnabled(true);
        Bundle extra = new Bundle();
        extra.putInt("count", 3);
        extra.putBoolean("embedded", true);
        extra.putStringArrayList("ids", new ArrayList<>(Arrays.asList("a", "b")));
        extra.putFloat("ratio", 0.5f);
        analytics().trackEvent(tag, extra);

        // Airship keeps its events as a JSON array string. A length of one proves the two earlier
        // attempts left nothing behind.
        JSONArray events = new JSONArray(airship().getString("events", null));
        assertEquals(1, events.length());
        assertEquals(tag.getNormalizedTag(), events.getJSONObject(0).getString("name"));
        JSONObject properties = events.getJSONObject(0).getJSONObject("properties");
        // The int and the boolean keep their types, the string list arrives in its toString form
        // "[a, b]", and the float is dropped.
        assertEquals(3, properties.getInt("count"));
        assertTrue(properties.getBoolean("embedded"));
        assertEquals("[a, b]", properties.getString("ids"));
        assertFalse(properties.has("ratio"));
        // The transverse parameters are added for Firebase only, after Airship has the event.
        assertFalse(properties.has("env"));
        assertEquals("prod", extra.getString("env"));
    }

    @Test
    public void attributesOfLaterReleasesReachAirshipAndSdkVersionsOnlyFirebase() {
        optIn();
        // Each AttributeTag carries a name, the release that introduced it and a value function.
        // Notifying for release 54400 skips the tag introduced at 54400 and writes the one
        // introduced at 54401, stored as the string "true" under the "attribute." prefix.
        AttributeTag excluded = new AttributeTag("excluded_count", 54400, context -> 7);
        AttributeTag later = new AttributeTag("later_state", 54401, context -> true);
        AttributeTag.notifyValueOfAttributesIntroducedAfterRelease(mApp, 54400, new AttributeTag[]{excluded, later});
        assertFalse(airship().contains("attribute.excluded_count"));
        assertEquals("true", airship().getString("attribute.later_state", null));

        // The update pass records the Firebase SDK version in AnalyticsSettings but writes no
        // Airship attribute for it.
        AnalyticsAttributeTag.notifyValueOfAttributesChangedAfterUpdate(mApp);
        assertEquals("17.4.0", AnalyticsSettings.getInstance().getNotifiedFirebaseSdkVersion());
        assertFalse(airship().contains("attribute.sdk_firebase_version"));
    }

    @Test
    public void enteringAnActivityNamesTheScreenAndItsItem() {
        optIn();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Bundle extra = new Bundle();
        // Tracking the activity sets the Airship "screen" value and also writes the tag's name
        // into the caller's Bundle as the item id.
        analytics().trackUserActivityIn(activity, new ActivityTag("contact_card"), extra);
        assertEquals("contact_card", airship().getString("screen", null));
        assertEquals("contact_card", extra.getString(AnalyticsContract.EXTRA_ITEM_ID));
    }

    @Test
    public void pushMessagesAreStoredAndTokensHandedToAirship() {
        // The data map carries an Airship canonical push id. onMessageReceived returns true for
        // such a RemoteMessage and keeps its title in the NOTIFICATION preferences, while a plain
        // Object is refused with false.
        Map<String, String> data = new HashMap<>();
        data.put("com.urbanairship.push.CANONICAL_PUSH_ID", "push-1");
        data.put("title", "News");
        data.put("message", "A new theme");
        assertTrue(Analytics.getInstance().onMessageReceived(mApp, new RemoteMessage.Builder("1@fcm.googleapis.com").setData(data).build()));
        assertEquals("News", mApp.getSharedPreferences("NOTIFICATION", 0).getString("TITLE", null));
        assertFalse(Analytics.getInstance().onMessageReceived(mApp, (Object) "no push"));

        // The new token is handed to Airship, which keeps it under push_token in its preferences.
        Analytics.getInstance().onNewToken(mApp, "token-1");
        assertEquals("token-1", airship().getString("push_token", null));
    }

    @Test
    public void dataCollectionStateSwitchesAirshipPrivacyFeatures() {
        // Turning data collection off must leave the privacy manager reading push alone. Turning
        // it on must add analytics and tags-and-attributes to push.
        analytics().setDataCollectionState(false);
        assertEquals(PrivacyManager.FEATURE_PUSH, Analytics.getInstance().getAirshipPrivacyManager().e());
        analytics().setDataCollectionState(true);
        assertEquals(PrivacyManager.FEATURE_PUSH | PrivacyManager.FEATURE_ANALYTICS | PrivacyManager.FEATURE_TAGS_AND_ATTRIBUTES,
                Analytics.getInstance().getAirshipPrivacyManager().e());
    }
}
