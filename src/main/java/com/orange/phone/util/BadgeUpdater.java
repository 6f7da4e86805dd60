package com.orange.phone.util;

import android.content.Context;

/**
 * Starts a badge count update, cancelling the previous one if any
 */
public class BadgeUpdater {
    private static BadgeCountUpdateTask badgeTask;

    public static void scheduleBadgeUpdate(Context context) {
        // Failures are ignored. If execute throws, badgeTask still refers to the new, unstarted
        // task.
        try{
            if (badgeTask != null){
                // Cancelling the previous task means only the latest schedule sets the badge.
                // cancel(true) also interrupts a task that is already running.
                badgeTask.cancel(true);
            }
            badgeTask = new BadgeCountUpdateTask();
            badgeTask.execute(context);
        } catch(RuntimeException e){
            //Nothing to do.
        }
    }
}
