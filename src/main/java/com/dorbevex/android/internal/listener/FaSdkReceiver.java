/*
 * Routes the SDK's own broadcasts and system events by intent action to the shared managers
 * obtained in init. A boot restarts location tracking, sync and notifications, and the session
 * action starts a new session. Other actions trigger sync, connectivity handling, geofence
 * transitions, or handling of notification content, locale and dismissal. Geofence intents are
 * decoded with Google Play services when available, otherwise with Huawei location services if an
 * HMS app id is configured.
 */
package com.dorbevex.android.internal.listener;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.location.LocationTracker;
import com.dorbevex.android.internal.logger.EventManager;
import com.dorbevex.android.internal.network.NetworkUtils;
import com.dorbevex.android.internal.push.PushManager;
import com.dorbevex.android.internal.service.SyncService;
import com.dorbevex.android.internal.util.Logger;
import com.google.android.gms.location.GeofencingEvent;
import com.huawei.hms.location.Geofence;
import com.huawei.hms.location.GeofenceData;

import java.util.List;

/**
 * BroadcastReceiver listening to internal NorleNor intents (such as geolocation events)
 *
 */
public class FaSdkReceiver extends BroadcastReceiver implements FaInternalComponent {

  private final Logger logger = new Logger(getClass());

  /**
   * These managers stay null until init runs, and onReceive dereferences them without checks.
   */
  private EventManager eventManager;
  private PushManager pushManager;
  private LocationTracker locationTracker;
  private SyncService syncService;

  /**
   * Create an {@link Intent} for this {@link BroadcastReceiver} with the specified action.
   *
   * @param context The {@link Context} used to create the intent.
   * @param action  The action to be set for the created intent.
   * @return The created intent.
   */
  public static Intent createIntent(Context context, String action) {
    Intent intent = new Intent(context, FaSdkReceiver.class);
    intent.setAction(action);
    return intent;
  }

  /**
   * Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls yield the same PendingIntent,
   * refreshing its extras, and its geofencing action leads to handleGeofence.
   */
  public static PendingIntent createGeofencePendingIntent(Context context) {
    return PendingIntent.getBroadcast(context, 0,
        createIntent(context, "com.dorbevex.android.geofencing"), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override
  public void onReceive(final Context context, Intent intent) {
    // When componentInit returns false the SDK is stopped, and the broadcast is dropped without
    // touching any manager.
    if (!NorleNorInternal.componentInit(this)) {
      /* NorleNor is in stopped state */
      getClass().getName();
      return;
    }

    String action = intent.getAction();

    // After a reboot, location tracking, syncing and notifications are restored, and no later
    // branch runs.
    if (Intent.ACTION_REBOOT.equalsIgnoreCase(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
      locationTracker.restart();
      syncService.startSync();
      pushManager.restoreNotifications();
      return;
    }

    if ("com.dorbevex.android.session".equalsIgnoreCase(action)) {
      eventManager.startNewSession();

      // no other behavior applies to _SESSION action_
      return;
    }

    // The remaining checks are separate ifs, but each compares against a different string, so an
    // action matches at most one of them.
    if ("com.dorbevex.android.send".equalsIgnoreCase(action)) {
      syncService.startSync();
    }

    if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        // only handled here below Android N
        onConnectivityChanged(context);
      }
    }

    if ("com.dorbevex.android.geofencing".equalsIgnoreCase(action)) {
      handleGeofence(intent);
    }

    if ("com.dorbevex.android.notification.content".equalsIgnoreCase(action)) {
      pushManager.handleNotificationContent(intent);
    }

    if ("com.dorbevex.android.notification.locale".equalsIgnoreCase(action)) {
      pushManager.handleNotificationLocale(intent);
    }

    if ("com.dorbevex.android.notification.dismiss".equalsIgnoreCase(action)) {
      pushManager.handleNotificationDismiss(intent);
    }
  }

  /**
   * Pulls the shared managers from the host; onReceive needs them set before any branch uses them.
   */
  @Override
  public void init(CampaignHost application) {
    this.eventManager = application.getEventManager();
    this.pushManager = application.getPushManager();
    this.locationTracker = application.getLocationTracker();
    this.syncService = application.getSyncService();
  }

  /**
   * A null connection type or "none" in any case stops syncing; any other value restarts it.
   */
  private void onConnectivityChanged(Context context) {
    String connectionState = NetworkUtils.getConnectionType(context);

    logger.debug("Connectivity changed");

    if (connectionState == null || connectionState.equalsIgnoreCase("none")) {
      // not connected
      syncService.stopSync();
    } else {
      // connection is back
      syncService.startSync();
    }
  }

  /**
   * Google Play services take precedence, and HMS decoding runs only without them and with an HMS
   * app id set. With neither available, the intent is ignored.
   */
  private void handleGeofence(Intent intent) {
    if (Configuration.isGooglePlayServicesAvailable()) {
      handleGeofencingEvent(intent);
    } else if (Configuration.getHmsAppId() != null) {
      handleGeofenceData(intent);
    }
  }

  private void handleGeofencingEvent(Intent intent) {
    GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

    // A missing or failed event is logged with its error code, or null when nothing was decoded,
    // and no geofence is reported.
    if (null == geofencingEvent || geofencingEvent.hasError()) {
      logger.error("Unable to create geofencing event from intent "
          + "(code " + (geofencingEvent != null ? geofencingEvent.getErrorCode() : null) + "):\n" + intent);
      return;
    }

    // Only enter and exit transitions are forwarded, and other transition types are dropped. Each
    // triggering geofence is reported by request id, so one event covering two fences yields two
    // calls.
    int transitionType = geofencingEvent.getGeofenceTransition();
    if (transitionType == com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER
        || transitionType == com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT) {
      List<com.google.android.gms.location.Geofence> list = geofencingEvent.getTriggeringGeofences();
      for (com.google.android.gms.location.Geofence geofence : list) {
        if (transitionType == com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT) {
          eventManager.exitGeofence(geofence.getRequestId());
        } else {
          eventManager.enterGeofence(geofence.getRequestId());
        }
      }
    }
  }

  /**
   * Huawei counterpart of handleGeofencingEvent, with the same validation and enter/exit
   * forwarding, keyed by each geofence's unique id.
   */
  private void handleGeofenceData(Intent intent) {
    GeofenceData geofenceData = GeofenceData.getDataFromIntent(intent);

    if (geofenceData == null || geofenceData.isFailure()) {
      logger.error("Unable to create geofence data from intent "
          + "(code " + (geofenceData != null ? geofenceData.getErrorCode() : null) + "):\n" + intent);
      return;
    }

    int transitionType = geofenceData.getConversion();
    if (transitionType == Geofence.ENTER_GEOFENCE_CONVERSION
        || transitionType == Geofence.EXIT_GEOFENCE_CONVERSION) {
      List<Geofence> list = geofenceData.getConvertingGeofenceList();
      for (Geofence geofence : list) {
        if (transitionType == Geofence.EXIT_GEOFENCE_CONVERSION) {
          eventManager.exitGeofence(geofence.getUniqueId());
        } else {
          eventManager.enterGeofence(geofence.getUniqueId());
        }
      }
    }
  }
}
