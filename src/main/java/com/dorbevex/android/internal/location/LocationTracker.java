/*
 * Builds one geofence per region of every stored campaign that has a triggers config, and
 * registers them all in a single request whose transitions go to FaSdkReceiver's pending intent.
 * Each geofence takes the region's centre and radius, never expires, and reports both entry and
 * exit. Nothing is registered when Play services are missing, fine location is not granted, or no
 * campaign has a region.
 */
package com.dorbevex.android.internal.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.trigger.Region;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the areas of the stored campaigns with Play services' geofencing, whose entries and
 * exits come back to FaSdkReceiver. Without Play services or location permission nothing is
 * watched.
 */
public class LocationTracker {

    private final Context context;
    private final Database database;

    public LocationTracker(CampaignHost host) {
        context = host.getContext();
        database = host.getDatabase();
    }

    /** Watches the areas of the current campaigns again, e.g. after a reboot. */
    public void restart() {
        // Only fine location is checked here, so coarse permission alone registers nothing, unlike
        // LocationProvider.
        if (!Configuration.isGooglePlayServicesAvailable()
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<Geofence> geofences = new ArrayList<>();
        for (Campaign campaign : database.getCampaigns()) {
            if (campaign.getTriggersConfig() == null) {
                continue;
            }
            for (Region region : campaign.getTriggersConfig().getRegions()) {
                // The region id becomes the request id, which is the key that a reported
                // transition uses to name its region.
                geofences.add(new Geofence.Builder().setRequestId(region.getId())
                        .setCircularRegion(region.getLocation().getLatitude(), region.getLocation().getLongitude(), region.getRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build());
            }
        }
        // An empty request is not sent, and this method removes no geofence, so any geofences
        // registered earlier are left as they are.
        if (!geofences.isEmpty()) {
            LocationServices.getGeofencingClient(context).addGeofences(
                    new GeofencingRequest.Builder().addGeofences(geofences).build(), FaSdkReceiver.createGeofencePendingIntent(context));
        }
    }
}
