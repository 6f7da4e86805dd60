/*
 * Handles intents that request a badge update or report that a suggested call reached its start or
 * end date, looking the call up by id and passing it to the suggested calls manager.
 * onStartCommand also starts the suggestion task after boot when the contacts permission is
 * granted, runs onHandleIntent directly, and stops itself with its start id. On Oreo and later
 * each path runs inside a foreground state with an ongoing notification.
 */
package com.orange.phone.suggestedcalls;

import model.SuggestedCall;

import android.app.IntentService;
import android.content.Intent;

import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.util.BadgeUpdater;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NotificationHelper;
import com.orange.phone.util.PermissionUtils;

/**
 * Background service handling suggested call start/end date actions and badge updates.
 */
public class SuggestedCallService extends IntentService {
    /**
     * Derived from the class name's hash, so the id stays the same for a given class name.
     */
    private final static int NOTIFICATION_ID = SuggestedCallService.class.getName().hashCode();

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();

        if (DeviceUtils.isAtLeastOreo()) {
            startForeground(NOTIFICATION_ID, NotificationHelper.buildOngoingNotification(this));
        }

        // Actions are matched case-insensitively; the badge action ignores any call id.
        if ("com.orange.phone.suggestedcalls.update_badge".equalsIgnoreCase(action)) {
            BadgeUpdater.scheduleBadgeUpdate(this);
        } else {
            // Without the id extra, or when no call has that id, nothing else happens.
            if (intent.hasExtra("suggested_call_id")) {
                long callId = intent.getExtras().getLong("suggested_call_id");
                SuggestedCall call = SuggestedCallsDatabase.getSuggestedCall(this, callId);
                if (call != null) {
                    if ("com.orange.phone.suggestedcalls.startdate".equalsIgnoreCase(action)) {
                        SuggestedCallsManager.getInstance(this).onCallChanged(this, call);
                    } else if ("com.orange.phone.suggestedcalls.enddate".equalsIgnoreCase(action)) {
                        SuggestedCallsManager.getInstance(this).onCallRemoved(this, call);
                    }
                }
            }
        }

        if (DeviceUtils.isAtLeastOreo()) {
            stopForeground(true);
        }
    }

    /**
     * super is not called, so the IntentService worker queue is bypassed. onHandleIntent runs
     * synchronously on the main thread, and its inner stopForeground ends the foreground state
     * early. The service then stops itself, since its work is done.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if (DeviceUtils.isAtLeastOreo()) {
                startForeground(NOTIFICATION_ID, NotificationHelper.buildOngoingNotification(this));
            }

            // Boot work comes first, then the common intent handling.
            if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(action)) {
                if (PermissionUtils.hasContactsPermission(this)) {
                    SuggestedCallsManager.getInstance(this).startSuggestionTask(this);
                }
            }

            onHandleIntent(intent);

            if (DeviceUtils.isAtLeastOreo()) {
                stopForeground(true);
            }
        }
        stopSelf(startId);
        // Not restarted by the system if the process is killed.
        return START_NOT_STICKY;
    }

    public SuggestedCallService() {
        super(SuggestedCallService.class.getSimpleName());
    }
}
