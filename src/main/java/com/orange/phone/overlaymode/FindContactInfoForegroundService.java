/*
 * Runs overlay contact lookups inside a foreground service and hands the results to a listener.
 * startLookup puts the number in an intent. onStartCommand then enters the foreground, starts a
 * lookup with this service as the callback and schedules a stop for that start id. A result that
 * arrives before setListener is held in the pending fields and delivered once a listener is set.
 * stopLookup sends the STOP action, which still enters the foreground before stopping, because
 * Android requires that of services started through startForegroundService.
 */
package com.orange.phone.overlaymode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import caller.photo.ContactDisplayInfo;

import com.orange.phone.DialerApplication;
import com.orange.phone.util.DeviceUtils;

/**
 * Foreground service that runs one contact info lookup per start command. It stops itself 10 s
 * after the latest start, or when it receives the STOP action.
 */
public class FindContactInfoForegroundService extends Service implements l4.ContactInfoListener {
    private static final String TAG = FindContactInfoForegroundService.class.getSimpleName();

    /**
     * String hash codes are deterministic, so this id is the same on every run and names the
     * single notification this service posts.
     */
    private static final int NOTIFICATION_ID = FindContactInfoForegroundService.class.getName().hashCode();
    /**
     * onStartCommand compares this value with the intent action to choose the stop path.
     */
    private static final String KEY_ACTION = "STOP";

    /**
     * These hold the last completed result while no listener is set. Only the latest result is
     * kept, so a newer completion overwrites an undelivered older one.
     */
    private String pendingPhoneNumber = null;
    private ContactDisplayInfo pendingContactInfo = null;

    private Notification notification = null;

    private final IBinder binder = new ContactInfoBinder(this);

    private Notification buildNotification() {
        Context context = DialerApplication.getInstance().getContext();
        // Posts to the "antispam" channel, which createNotificationChannel2 must have created
        // before the service first enters the foreground.
        return new NotificationCompat.Builder(context, "antispam")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setLocalOnly(true)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    public static void createNotificationChannel2(String appName) {
        Context c = DialerApplication.getInstance().getContext();
        // IMPORTANCE_LOW keeps the ongoing notification quiet. Creating a channel that already
        // exists updates its name instead of adding a second channel.
        NotificationChannel channel = new NotificationChannel("antispam", appName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    public static void startLookup(String phoneNumber) {
        Context context = DialerApplication.getInstance().getContext();
        Intent intent = new Intent(context, FindContactInfoForegroundService.class);
        intent.putExtra("PHONE_NUMBER", phoneNumber);
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (RuntimeException e) {
            // the service could not be started; ignored
        }
    }

    public static void stopLookup() {
        if (isEnabled()) {
            Context context = DialerApplication.getInstance().getContext();
            Intent intent = new Intent(context, FindContactInfoForegroundService.class);
            intent.setAction(KEY_ACTION);
            try {
                ContextCompat.startForegroundService(context, intent);
            } catch (RuntimeException e) {
                // the service could not be started; ignored
            }
        }
    }

    @Override
    public void onLookupStarted(String phoneNumber, ContactDisplayInfo contactInfo) {
    }

    @Override
    public void onContactInfoComplete(String phoneNumber, ContactDisplayInfo contactInfo) {
        // When a listener is set, the result goes straight through and any held result is cleared.
        // Otherwise the result waits for setListener.
        if (listener != null) {
            listener.onContactInfoComplete(phoneNumber, contactInfo);
            pendingContactInfo = null;
            pendingPhoneNumber = null;
        } else {
            // no listener yet: keep the result until one is set
            new StringBuilder().append("postponing callback onContactInfoComplete callback, contactInfo=").append(contactInfo);
            pendingPhoneNumber = phoneNumber;
            pendingContactInfo = contactInfo;
        }
    }


    @Override
    public void onLookupFailed(String phoneNumber, ContactDisplayInfo contactInfo) {
    }

    public void setListener(l4.ContactInfoListener listener) {
        this.listener = listener;
        // A held result is delivered once and then cleared, so a later setListener call does not
        // deliver it again.
        if (pendingContactInfo != null) {
            this.listener.onContactInfoComplete(pendingPhoneNumber, pendingContactInfo);

            pendingContactInfo = null;
            pendingPhoneNumber = null;
        }
    }


    private l4.ContactInfoListener listener = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once for each service instance and reused by every startForeground call.
        if (this.notification == null) {
            this.notification = buildNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches neither branch and does nothing.
        if (intent != null && KEY_ACTION.equals(intent.getAction())) {
            // startForeground is called even on the stop path, because a service started through
            // startForegroundService must enter the foreground before it may stop.
            startForeground(NOTIFICATION_ID, this.notification);
            stopForeground(true);
            stopSelf();
        } else if (intent != null) {
            startForeground(NOTIFICATION_ID, this.notification);
            String phoneNumber = intent.getStringExtra("PHONE_NUMBER");
            new StringBuilder().append("onStartCommand : findInfo on ").append(phoneNumber);
            // The lookup reports back to this service through onContactInfoComplete.
            l4.ContactInfoLookup.getInstance().lookup(new OverlayCallDetails(phoneNumber), this);

            // Stops 10000 ms after this lookup began, unless a newer start arrived since, whether
            // or not the lookup finished.
            new Handler().postDelayed(() -> stopSelfDelayed(startId), 10000);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTimeout(int startId) {
        // Stops the service when the system reports that the foreground time limit has run out.
        stopSelf();
        super.onTimeout(startId);
    }

    private void stopSelfDelayed(int startId) {
        // stopSelf(startId) stops the service only if startId is the latest start received. For
        // example, with starts 1 and 2 the delayed call for 1 is ignored and the call for 2 stops
        // the service.
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder instance, which was created around this service.
        return binder;
    }

    public static boolean isEnabled() {
        return DeviceUtils.isOverlaySupported(DialerApplication.getInstance().getContext());
    }
}
