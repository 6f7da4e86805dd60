/*
 * Sends analytics, crash reports and push handling to Firebase and Airship through one instance
 * that init creates. The constructor starts the SDKs only when the device user is unlocked. Events
 * and errors both go through _trackErrorOrEvent to an Airship custom event and to Firebase
 * Analytics. Screen entries go to Airship screen tracking and a Firebase view_item event, and
 * attributes go to Airship attributes and Firebase user properties. Airship calls are wrapped to
 * catch RuntimeException, and the first failure on the attribute-editor or custom-event path is
 * recorded to Crashlytics once, guarded by a shared flag.
 */
package com.orange.phone.analytics;

import attributes.AttributeEditor;

import app.push.PushHelper;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.ErrorTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.util.UserUnlockUtils;
import com.urbanairship.PrivacyManager;
import com.urbanairship.UAirship;

import tracking.CustomEventBuilder;
import tracking.CustomEventFactory;
import tracking.UAirshipAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.push2.PushDispatcher;
import app.push2.PushMessage;
import app.push2.PushMessageHandler;
import app.push2.PushMessageListener;

public final class Analytics extends AbstractAnalytics implements PushMessageListener {
    /**
     * Matches tag names such as sdk_firebase_version and sdk_airship_version, whose attributes are
     * sent to Firebase only.
     */
    private static final String SDK_VERSION_PATTERN = "^sdk_.*_version$";

    /**
     * Stays null until init runs, so getInstance returns null before that.
     */
    private static Analytics sInstance;
    /**
     * Shared by getAirShipAttributeEditor and trackCustomEvent, so at most one Airship failure is
     * recorded to Crashlytics for the life of this instance.
     */
    private boolean mAirshipStartupErrorNotified;
    /**
     * Starts true, so the first call that enables collection does not delete unsent Crashlytics
     * reports.
     */
    private boolean mDataCollectionState = true;
    private String mFirebaseSdkVersion;
    private String mAirshipSdkVersion;

    /**
     * Not synchronized, and once an instance exists later calls are ignored along with their
     * arguments.
     */
    public static void init(Application application, String firebaseSdkVersion, String airshipSdkVersion) {
        if (sInstance == null) {
            sInstance = new Analytics(application, firebaseSdkVersion, airshipSdkVersion);
        }
    }

    private Analytics(Application application, String firebaseSdkVersion, String airshipSdkVersion) {
        Context appContext = application.getApplicationContext();
        // When the user is still locked the constructor returns early: no SDK starts and both
        // version fields stay null. Because init only builds an instance while sInstance is null,
        // calling it again after unlock does not retry.
        if (!UserUnlockUtils.isUserUnlocked(appContext)) {
            return;
        }
        List<FirebaseApp> apps = FirebaseApp.getApps(appContext);
        // Initializes the default Firebase app only when none exists, so a second initialization
        // is avoided.
        if (apps.isEmpty()) {
            FirebaseApp.initializeApp(appContext);
        }

        // Airship starts asynchronously, and the lambda runs once the SDK reports it is ready.
        UAirship.takeOff(application, airShip -> {
            airShip.A().V(true);
            new StringBuilder().append("onAirshipReady ").append(airShip.z().e());
        });
        mFirebaseSdkVersion = firebaseSdkVersion;
        mAirshipSdkVersion = airshipSdkVersion;
    }

    /**
     * The Airship event is built first from the caller's Bundle. The Firebase transverse
     * parameters are added to that same Bundle afterwards, so Airship never receives them. With a
     * null context only Airship gets the event.
     */
    private void _trackErrorOrEvent(Context context, EventTag tag, Bundle extra) {
        String event = tag.getNormalizedTag();
        trackCustomEvent(event, extra);
        new StringBuilder().append("AirshipAnalytics ").append(tag).append(" Extras: ").append(extra);
        if (context != null) {
            new StringBuilder().append("FirebaseAnalytics ").append(tag).append(" Extras: ").append(extra);
            FirebaseAnalyticsUtils.addFirebaseAnalyticsTransverseParameters(extra);
            FirebaseAnalytics.getInstance(context).logEvent(event, extra);
        }
    }

    /**
     * Returns null when the Airship call chain throws, which happens for example before Airship is
     * ready; only the first such failure is recorded.
     */
    private AttributeEditor getAirShipAttributeEditor() {
        AttributeEditor attributeEditor = null;
        try {
            attributeEditor = UAirship.M().m().B();
        } catch (RuntimeException e) {
            if (!mAirshipStartupErrorNotified) {
                mAirshipStartupErrorNotified = true;
                _trackNonFatalError(e);
            }
        }
        return attributeEditor;
    }

    /**
     * Copies Bundle entries onto the Airship event by type. Boolean, String, Integer, Double and
     * Long keep their type, and an ArrayList is sent as its toString text, e.g. [a, b]. Entries of
     * any other type, and null values, are dropped.
     */
    private void trackCustomEvent(String event, Bundle extra) {
        CustomEventBuilder builder = CustomEventFactory.newBuilder(event);
        for (String key : extra.keySet()) {
            Object valueObject = extra.get(key);
            if (valueObject instanceof Boolean) {
                builder.addProperty(key, (Boolean) valueObject);
            } else if (valueObject instanceof String) {
                builder.addProperty(key, (String) valueObject);
            } else if (valueObject instanceof Integer) {
                builder.addProperty(key, (Integer) valueObject);
            } else if (valueObject instanceof Double) {
                builder.addProperty(key, (Double) valueObject);
            } else if (valueObject instanceof Long) {
                builder.addProperty(key, (Long) valueObject);
            } else if (valueObject instanceof ArrayList) {
                builder.addProperty(key, valueObject.toString());
            } else {
                new StringBuilder().append("Unknown value type ").append(valueObject).append(" for key=").append(key);
            }
        }
        // A failure while building or tracking is swallowed, so callers never see it; the Firebase
        // half of _trackErrorOrEvent still runs.
        try {
            builder.build().track();
        } catch (RuntimeException e) {
            if (!mAirshipStartupErrorNotified) {
                mAirshipStartupErrorNotified = true;
                _trackNonFatalError(e);
            }
        }
    }

    @Override
    protected void _setDataCollectionState(Context context, boolean enabled) {
        new StringBuilder().append("FirebaseAnalytics, setAnalyticsCollectionEnabled : ").append(enabled);
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
        PrivacyManager privacyManager = getAirshipPrivacyManager();
        if (privacyManager != null) {
            // Enabling passes the tags-and-attributes, analytics and push features, while
            // disabling passes the push feature alone.
            if (enabled) {
                privacyManager.j(PrivacyManager.FEATURE_TAGS_AND_ATTRIBUTES,
                        PrivacyManager.FEATURE_ANALYTICS,
                        PrivacyManager.FEATURE_PUSH);
            } else {
                privacyManager.j(PrivacyManager.FEATURE_PUSH);
            }
            new StringBuilder().append("Airship setAnalyticsCollectionEnabled enabledFeatures=")
                    .append(privacyManager.e());
        }
        new StringBuilder().append("FirebaseCrashlytics, setCrashlyticsCollectionEnabled : ").append(enabled);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (crashlytics != null) {
            // Example: a call with false sets mDataCollectionState to false; a later call with
            // true then sees enabled && !false, so pending reports are deleted before collection
            // is switched back on.
            if (enabled && !mDataCollectionState) {
                // We must clean pending Firebase crashlytics reports whenever data collection was previously disabled
                crashlytics.deleteUnsentReports();
            }
            crashlytics.setCrashlyticsCollectionEnabled(enabled);
            // Updated only when Crashlytics is present, so the flag reflects what Crashlytics was
            // last told.
            mDataCollectionState = enabled;
        }
    }

    @Override
    protected void _trackNonFatalError(Exception e) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (crashlytics != null) {
            crashlytics.recordException(e);
        }
    }

    @Override
    protected void _trackUserActivityInViaClass(Context context, Class clazz, ActivityTag tag, Bundle extra) {
        if (context == null) {
            new StringBuilder().append("Cannot send event: ").append(tag).append(": context is null");
            return;
        }
        String eventName = "Activity In :" + clazz.getName() + ":" + tag;
        String tagType = tag.getType();
        UAirshipAnalytics airshipAnalytics = getUAirshipAnalytics();
        if (airshipAnalytics != null) {
            airshipAnalytics.trackScreen(tagType);
            new StringBuilder().append("AirshipAnalytics enter screen event: ").append(eventName);

        }
        // A null tag type sends nothing to Firebase. Otherwise the caller's Bundle is changed in
        // place, first with item_id and then with the transverse parameters.
        if (tagType != null) {
            extra.putString(AnalyticsContract.EXTRA_ITEM_ID, tagType);
            new StringBuilder().append("FirebaseAnalytics enter screen event: view_item extra=").append(extra);
            FirebaseAnalyticsUtils.addFirebaseAnalyticsTransverseParameters(extra);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, extra);
        }
    }

    @Override
    public boolean onMessageReceived(Context context, Object message) {
        if (message instanceof RemoteMessage) {
            RemoteMessage remoteMessage = (RemoteMessage) message;
            final Context appContext = context.getApplicationContext();
            PushHelper.handleMessage(appContext, remoteMessage);
            JSONObject msg = new JSONObject(remoteMessage.getData());
            new StringBuilder().append("onMessageReceived, msg=").append(msg);
            return PushMessageHandler.handleMessage(appContext, msg);
        }
        return false;
    }

    /**
     * Overload for the app's own PushMessage type, handed to PushDispatcher with this instance as
     * the listener.
     */
    public boolean onMessageReceived(Context context, PushMessage message) {
        return PushDispatcher.dispatchPushMessage(this, context, message);
    }

    @Override
    public void onNewToken(Context context, String newToken) {
        final Context appContext = context.getApplicationContext();
        PushHelper.updateToken(appContext, newToken);
    }

    @Override
    public void trackAttribute(Context context, AttributeTag tag, Object value) {
        if (!isEnabled()) {
            String.format("Don't track attribute (%s) cause not enabled", tag);
            return;
        }
        if (value == null) {
            String.format("Ignoring empty value attribute %s", tag);
            return;
        }
        // The tag name serves as both the Airship attribute name and the Firebase user property
        // name.
        String airshipAttributeName = tag.getTag();
        // SDK version attributes are not sent to Airship
        if (!airshipAttributeName.matches(SDK_VERSION_PATTERN)) {
            AttributeEditor editor = getAirShipAttributeEditor();
            if (editor != null) {
                try {
                    // Booleans are sent to Airship as the text true or false, and Strings and
                    // Integers as they are. Other types reach Firebase only. Editor failures are
                    // swallowed so the Firebase step still runs.
                    if (value instanceof Boolean) {
                        editor.putAttribute(airshipAttributeName, value.toString()).apply();
                    } else if (value instanceof String) {
                        editor.putAttribute(airshipAttributeName, (String) value).apply();
                    } else if (value instanceof Integer) {
                        editor.putAttribute(airshipAttributeName, (Integer) value).apply();
                    }
                    new StringBuilder().append("AirshipAnalytics track attribute ").append(tag)
                            .append(" value=").append(value);
                } catch (RuntimeException e) {
                }
            }
        } else {
            new StringBuilder().append("Do not track attribute ").append(tag).append(" value=")
                    .append(value).append(" for engagement SDK");
        }
        // Firebase receives every non-null value as its toString text, SDK versions included; for
        // example, Integer 5 is sent as "5".
        if (context != null) {
            FirebaseAnalytics.getInstance(context).setUserProperty(airshipAttributeName, value.toString());
            new StringBuilder().append("FirebaseAnalytics track user property ").append(tag)
                    .append(" value=").append(value);
        }
    }

    public static Analytics getInstance() {
        return sInstance;
    }

    /**
     * Returns null when Airship is not ready; unlike the editor path, failures here are not
     * recorded to Crashlytics.
     */
    private UAirshipAnalytics getUAirshipAnalytics() {
        UAirshipAnalytics analytics = null;
        try {
            analytics = UAirship.M().g();
        } catch (RuntimeException e) {
        }
        return analytics;
    }

    @Override
    protected void _trackError(Context context, ErrorTag tag, Bundle extra) {
        // An ErrorTag is accepted where an EventTag is expected, so errors are sent exactly the
        // way events are.
        _trackErrorOrEvent(context, tag, extra);
    }

    @Override
    protected void _trackEvent(Context context, EventTag tag, Bundle extra) {
        _trackErrorOrEvent(context, tag, extra);
    }

    public PrivacyManager getAirshipPrivacyManager() {
        PrivacyManager pm = null;
        try {
            // Yields null on failure, which _setDataCollectionState handles by skipping its
            // Airship step.
            pm = UAirship.M().z();
        } catch (RuntimeException e) {
        }
        return pm;
    }

    @Override
    public boolean isStub() {
        return false;
    }

    public String getAirshipSdkVersion() {
        return mAirshipSdkVersion;
    }

    public String getFirebaseSdkVersion() {
        return mFirebaseSdkVersion;
    }

    @Override
    public String getAirshipChannelId() {
        String channelId = null;
        try {
            // Returns null when Airship throws, which happens for example before takeOff has
            // completed; the failure is not recorded.
            channelId =  UAirship.M().m().F();
        } catch (RuntimeException e) {
        }
        return channelId;
    }
}
