/*
 * Builds the missed call notification off the main thread and posts it on the main thread once
 * built. Calls are grouped by the contact's lookup key, or by the number when there is no key,
 * each with its sphere labels, and the groups are joined into a multi-line summary. A separate
 * public version with only the title is attached for the lock screen. For a single call, a contact
 * badge is added, and when callbacks are allowed so are call-back and SMS actions. The count
 * posted is written back to the notifier and decides whether a later update alerts again.
 */
package com.orange.phone.calllog;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;

import com.orange.phone.NotificationChannelBuilder.DialerChannel;
import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.settings.multiservice.AntispamServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.PhoneNumberFormatUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import caller.photo.ContactDisplayInfo;
import spam.SpamDisplay;
import spam.SpamStatus;
import spam.SpamTypeNames;
import themes.ThemedContextWrapper;

class MissedCallNotificationTask extends AsyncTask<Void, Void, Notification> {

    /**
     * Count supplied by the caller; it is used only when the call list is empty.
     */
    final int count;

    final List calls;

    /**
     * True when posted from the call log refresh and false for the synthetic single-call path. It
     * gates sphere labels, cached extra info, the content intent and both actions.
     */
    final boolean canCallBack;

    final MissedCallNotifier notifier;

    protected Notification buildNotification(Void... unused) {
        int count = this.count;
        // The first entry supplies the timestamp and the callback number for the whole
        // notification.
        VoicemailEntry c = (VoicemailEntry) calls.get(0);
        long when = c.date;
        ContactInfo contactInfo = null;
        String number = "";
        final Resources resources = MissedCallNotifier.getResources(notifier);
        final Notification.Builder basicNotification = new Notification.Builder(MissedCallNotifier.getContext(notifier));
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(MissedCallNotifier.getContext(notifier));
        ZalviDorEntry zalviDorEntry = null;
        PhoneNumber pn = null;

        String tickerString = "";
        // A non-empty list overrides the passed count with its own size.
        if (this.calls.size() > 0) {
            count = this.calls.size();
        }
        // Maps each display label to one sphere label per call, so the list size is that contact's
        // call count.
        HashMap<String, List<String>>  missedCallNotif = new HashMap<>();
        for (Object call : calls) {
            VoicemailEntry mc = (VoicemailEntry) call;
            number = mc.number;
            // Entries with a null number are skipped, so they never reach the summary text.
            if (number == null) {
                continue;
            }
            contactInfo = CallLogContactResolver.getInstance().resolveContactInfo(canCallBack, number, mc.presentation, mc.countryIso);
            pn = numberInfoCache.parseNumber(number);
            if (canCallBack && PictureLoader.isAnyZalviDorActive()) {
                zalviDorEntry = numberInfoCache.getCachedZalviDorInfo(pn);
            }

            // count missed call depending on contact
            String lookupKey = contactInfo.getLookupKey();
            // A non-empty lookup key replaces the number as the grouping key, so several numbers
            // of one contact fall into one group.
            if(!TextUtils.isEmpty(lookupKey)){
                number = lookupKey;
            }

            String contactLabel = null;
            if(!TextUtils.isEmpty(number)) {
                // Wrapping as left-to-right keeps the key or number from being reordered in
                // right-to-left locales.
                contactLabel = BidiFormatter.getInstance().unicodeWrap(number,
                        TextDirectionHeuristics.LTR);
            }

            PhoneAccountHandle accountHandle =
                    PhoneAccountSubscriptions.createPhoneAccountHandle(mc.accountName, mc.accountId);
            String sphereLabel = null;
            // Without callback rights, or when no label is found, the sphere label is empty.
            if (canCallBack) {
                sphereLabel = PhoneAccountHelper.getInstance().getLabel(MissedCallNotifier.getContext(notifier), accountHandle);
            }
            if (sphereLabel == null) {
                sphereLabel = "";
            }
            // Calls from A, A and B give {A: [s1, s1], B: [s2]}; the first call of a label creates
            // a mutable one-element list.
            List<String> listNum = missedCallNotif.get(contactLabel) ;
            if(listNum == null){
                missedCallNotif.put(contactLabel, MissedCallNotifier.singletonList(notifier, sphereLabel));
            }else{
                listNum.add(sphereLabel);
            }
        }
        SphereManager2 sphereManager = SphereManager2.getInstance();

        // HashMap order is unspecified, so the order of contacts in the summary can vary between
        // builds.
        for(Map.Entry<String,List<String>> mapContact:  missedCallNotif.entrySet()){
            String contactName = mapContact.getKey();
            List<String> spheres = mapContact.getValue();
            int num = spheres.size();
            tickerString += contactName;
            // A label that appears twice contributes "A (2)".
            if(num > 1) {
                tickerString += " (" + num + ")";
            }
            Set<String> spheresSet = new HashSet<>(spheres);
            String sphereFirst = spheres.get(0);
            // The sphere name is added only when all of a contact's calls share one non-empty
            // label and several spheres exist or the pending flag is set. It is formatted around
            // the whole text accumulated so far, not just this contact's entry.
            if(!TextUtils.isEmpty(sphereFirst) && spheresSet.size() == 1) {
                if (sphereManager.hasMultipleSpheres() || sphereManager.isPendingFlag()) {
                    // display sphere name
                    tickerString = resources.getString(R.string.sphere_notification_call_log,
                            tickerString, sphereFirst);
                }
            }
            tickerString += ",\n";
        }
        // Removes the final ",\n"; for example "A (2),\nB,\n" becomes "A (2),\nB".
        if(tickerString.length() > 2) {
            tickerString = tickerString.substring(0, tickerString.length() - 2);
        }
        String titleNotification = MissedCallNotifier.getContext(notifier).getResources().getQuantityString(R.plurals.notification_missedCallTitle, count, count);
        String accountLabel = MissedCallNotifier.getAccountLabel(notifier, calls);

        // The sphere chosen for the batch provides the theme color for the accent and for the
        // badge render.
        Sphere sphere = sphereManager.getSphereOrDefault(accountLabel);
        ThemedContextWrapper contextWrapper = new ThemedContextWrapper(
                MissedCallNotifier.getContext(notifier), sphere.getColor());
        int monochromeAccentColor = contextWrapper.getColor(R.color.mono_accent);

        // The public version shows only the generic title and the count, keeping names off the
        // lock screen.
        final Notification.Builder publicBasicNotification = new Notification.Builder(MissedCallNotifier.getContext(notifier));

        // Without callback rights, tapping the notification does nothing.
        PendingIntent dialIntent = canCallBack ? MissedCallNotifier.openCallLogPendingIntent(notifier, accountLabel) : null;

        publicBasicNotification
                .setSmallIcon(R.drawable.quantum_ic_call_missed_white_24)
                .setColor(monochromeAccentColor)
                .setContentTitle(MissedCallNotifier.getContext(notifier).getText(R.string.status_bar_phone_title))
                .setContentText(titleNotification)
                .setContentIntent(dialIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[0])
                .setAutoCancel(true)
                .setWhen(when)
                // marks the missed calls as old when the notification is cleared
                .setDeleteIntent(MissedCallNotifier.markAsOldPendingIntent(notifier));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            publicBasicNotification.setChannelId(DialerChannel.MISSED_CALL.getId());
        }

        // setOnlyAlertOnce is true when the new count is lower than the previous one, so going
        // from 3 to 2 updates the notification silently while going from 2 to 3 alerts.
        basicNotification
                .setSmallIcon(R.drawable.quantum_ic_call_missed_white_24)
                .setColor(monochromeAccentColor)
                .setContentTitle(titleNotification)
                .setNumber(count)
                .setStyle(new Notification.BigTextStyle().bigText(tickerString))
                .setContentText(tickerString)
                .setContentIntent(dialIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[0])
                .setAutoCancel(true)
                .setWhen(when)
                .setShowWhen(true)
                .setOnlyAlertOnce(count < MissedCallNotifier.getMissedCount(notifier))
                // marks the missed calls as old when the notification is cleared
                .setDeleteIntent(MissedCallNotifier.markAsOldPendingIntent(notifier))
                .setPublicVersion(publicBasicNotification.build());

        // Stores the count for the next comparison; this must follow the setOnlyAlertOnce read
        // above.
        MissedCallNotifier.setMissedCount(notifier, count);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            basicNotification.setChannelId(DialerChannel.MISSED_CALL.getId());
        }

        // pn is non-null only if some entry with a non-null number was parsed, so an all-null list
        // gets no badge or actions.
        if (count == 1 && pn != null) {
            // Single missed call: contact photo and quick actions
            String callbackNumber = c.number;
            SpamStatus spamStatus;
            AntispamServiceConfig antispamService;
            String spamResult;
            int errorCode = -1;

            // Spam details are shown only when callbacks are allowed, a cached spam status exists,
            // the antispam service is present and enabled, the number is spam and flagged, and no
            // ZalviDor entry was found. The spam result text is then appended to the lookup key.
            if (canCallBack
                    && (spamStatus = numberInfoCache.getSpamStatusFromCache(pn)) != null
                    && (antispamService = MultiServiceManager.getInstance().antispamService) != null
                    && antispamService.isEnabled()
                    && spamStatus.isSpam && contactInfo.flagged && zalviDorEntry == null) {
                errorCode = SpamDisplay.getIconRes(SpamTypeNames.fromTypeName(spamStatus.mainSpamType));
                spamResult = SpamDisplay.getMessageWithoutError(MissedCallNotifier.getContext(notifier), spamStatus);
                contactInfo.setLookupKey(MissedCallNotifier.getContext(notifier).getString(R.string.spam_result,
                        contactInfo.getLookupKey(), spamResult));
            }
            int largeIconSize = MissedCallNotifier.getContext(notifier).getResources().getDimensionPixelSize(R.dimen.notification_contact_badge_size);

            if (contactInfo.flagged) {
                contactInfo.setLookupKey(null);
            }

            ContactDisplayInfo cdi = new ContactDisplayInfo(MissedCallNotifier.getContext(notifier), contactInfo);
            Bitmap contactBigPhoto = cdi.renderBitmap(contextWrapper, canCallBack, largeIconSize, accountLabel);
            // When a spam icon was resolved, the photo is copied onto a fresh bitmap of the same
            // size and config before being used. Otherwise the rendered photo is used directly.
            if (contactBigPhoto != null) {
                if (errorCode != -1) {
                    Bitmap contactBigIcon = Bitmap.createBitmap(contactBigPhoto.getWidth(),
                            contactBigPhoto.getHeight(), contactBigPhoto.getConfig());

                    Canvas canvas = new Canvas(contactBigIcon);
                    Matrix matrix = new Matrix();
                    canvas.drawBitmap(contactBigPhoto, matrix, null);

                    basicNotification.setLargeIcon(contactBigIcon);
                } else {
                    basicNotification.setLargeIcon(contactBigPhoto);
                }
            }

            // The literal values "RESTRICTED" and "-2" are excluded along with empty numbers, so
            // no call-back action is offered for them.
            if (canCallBack && !TextUtils.isEmpty(callbackNumber) && !"RESTRICTED".equals(callbackNumber)
                    && !"-2".equals(callbackNumber)) {
                PendingIntent callPendingIntent = MissedCallNotifier.callBackPendingIntent(notifier, callbackNumber, c.accountName, c.accountId);
                basicNotification.addAction((new Notification.Action.Builder(null,
                        MissedCallNotifier.getContext(notifier).getString(R.string.notification_missedCall_call_back).toUpperCase(),
                        callPendingIntent)).build());

                // SMS is offered only when the call's sphere is found and visible and the number
                // is not a SIP address.
                Sphere sphereEntry = MissedCallNotifier.getSphereEntry(notifier, c);
                if (sphereEntry != null && sphereEntry.isVisible()
                        && !PhoneNumberFormatUtils.isSipAddress(callbackNumber)) {
                    basicNotification.addAction((new Notification.Action.Builder(null,
                            MissedCallNotifier.getContext(notifier).getString(R.string.notification_missedCall_send_sms).toUpperCase(),
                            MissedCallNotifier.sendSmsPendingIntent(notifier, callbackNumber, c.accountName, c.accountId)))
                            .build());
                }
            }
        }

        Notification notification = basicNotification.build();
        // Flags are ORed into the built Notification object, so this must come after build().
        MissedCallNotifier.applyNotificationFlags(notifier, notification);
        return notification;
    }

    MissedCallNotificationTask(MissedCallNotifier notifier, int count, List calls, boolean canCallBack) {
        this.notifier = notifier;
        this.count = count;
        this.calls = calls;
        this.canCallBack = canCallBack;
    }

    /**
     * Uses the tag and id that the notifier also cancels with, so each post replaces the previous
     * missed call notification.
     */
    protected void showNotification(Notification notification) {
        if (notification != null) {
            MissedCallNotifier.notificationManagerOf(this.notifier).notify("MissedCallNotifier", 1, notification);
        }
    }

    @Override
    protected Notification doInBackground(Void[] objects) {
        // Runs on a background thread; posting happens in onPostExecute on the main thread.
        return buildNotification(objects);
    }

    @Override
    protected void onPostExecute(Notification notification) {
        showNotification(notification);
    }
}
