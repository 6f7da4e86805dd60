/*
 * Receives the outcome of saving a ringtone for one item. On success it updates the activity's
 * shown title, its stored last title and the list selection, then records an analytics event. On a
 * recoverable security exception on Android Q and later, it launches the system's user-action
 * intent so the user can grant access. That launch uses request code 2 and passes the item's
 * bundle as the options argument.
 */
package com.orange.phone.settings.ringtone;

import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.IntentSender;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.util.DeviceUtils;

class RingtoneSaveCallback implements RingtoneSaveListener {

    final RingtoneActivity activity;

    final Context context;

    final RingtoneItem item;

    @Override
    public void onSaved(String title) {
        RingtoneActivity.showCurrentTitleFor(activity, title);
        RingtoneActivity.saveLastTitle(activity, title);
        RingtoneActivity.updateSelectionFor(activity, title);
        Analytics.getInstance().trackEvent(context, CoreEventTag.RINGTONES_SELECTED, RingtoneActivity.createBundle(item));
    }

    @Override
    public void onSecurityException(RingtoneItem item, RecoverableSecurityException e) {
        if (DeviceUtils.isAtLeastQ()) {
            try {
                RingtoneActivity.getTag();
                IntentSender sender = e.getUserAction().getActionIntent().getIntentSender();
                activity.startIntentSenderForResult(sender, 2, null, 0, 0, 0,
                    RingtoneActivity.createBundle(this.item));
            } catch (IntentSender.SendIntentException ex) {
                RingtoneActivity.getTag();
            }
        }
    }

    RingtoneSaveCallback(RingtoneActivity activity, Context context, RingtoneItem item) {
        this.activity = activity;
        this.context = context;
        this.item = item;
    }
}
