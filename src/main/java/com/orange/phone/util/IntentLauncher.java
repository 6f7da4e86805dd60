package com.orange.phone.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Security safe methods to share through the application.
 */
final public class IntentLauncher {
    /**
     * Calls startActivityForResult only if the target activity is not finishing
     * or destroyed and if the intent is valid.
     *
     * @see Activity#startActivityForResult(Intent, int)
     */
    static void startActivityForResultSafely(Activity activity, Intent intent, int errorResId,
                                             int requestCode) {
        // A finishing or destroyed activity cannot receive the result, so the launch is skipped
        // silently.
        if ((activity == null) || (intent == null) || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        try {
            // When no handler exists, the errorResId toast is shown. A SecurityException is
            // swallowed with no message.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            new StringBuilder().append("Could not find activity to handle : ").append(intent);
            Toast.makeText(activity, errorResId, Toast.LENGTH_SHORT).show();
        } catch (SecurityException ex) {
            // Nothing to do or to display to the user since we were not authorized.
        }
    }

    /**
     * Calls startActivity only if the intent is valid.
     *
     * @see Context#startActivity(Intent)
     */
    public static void startActivitySafely(Context context, Intent intent, int errorResId) {
        if ((context == null) || (intent == null)) {
            return;
        }
        try {
            // NEW_TASK lets a non-activity context start the activity. setFlags replaces any flags
            // already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            new StringBuilder().append("Could not find activity to handle : ").append(intent);
            Toast.makeText(context, errorResId, Toast.LENGTH_SHORT).show();
        } catch (SecurityException ex) {
            // Nothing to do or to display to the user since we were not authorized.
        }
    }


}
