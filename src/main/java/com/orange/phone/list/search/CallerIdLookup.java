/*
 * Runs up to four identification steps for a dialed number (spam status, reverse directory,
 * premium number service and an external directory lookup) and tells a CallerIdCallback when every
 * started step has reported back. The constructor first counts each step that applies in
 * pendingCount and only then launches them. Each result listener ends in onStepDone, which raises
 * completedCount and calls onFinished(true) once the two counts match. cancel reports
 * onFinished(false) and drops the callback, so results that arrive afterwards still count but
 * notify no one.
 */
package com.orange.phone.list.search;

import android.content.Context;
import android.os.Bundle;

import lookup.CallerIdCallback;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.ZalviDorEntry;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.ContactInfoEventTag;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.multiservice.MultiserviceRequests;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.SimInfo;
import externalprofile.ExternalProfileInfo;
import spam.SpamStatus;

public class CallerIdLookup {


    /**
     * Cleared by cancel; onStepDone checks it for null so late results stay silent.
     */
    private CallerIdCallback callback;

    /**
     * Number of started lookup steps
     */
    private int pendingCount = 0;
    /**
     * Number of finished steps
     */
    private int completedCount = 0;

    /**
     * Calls onStarted before any work, and calls onFinished(true) at once when no step applies.
     */
    CallerIdLookup(Context context, String searchNumber, CallerIdCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onStarted();
        }

        NumberInfoCache cache = NumberInfoCache.getInstance(context);

        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        boolean isSendPermitted = SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted();
        // All three service flags require that the user permits sending phone numbers, and each
        // also requires its own service to be enabled.
        boolean isSpamted = isSendPermitted && multiServiceManager.antispamService.isEnabled();
        boolean isRevDir = isSendPermitted && multiServiceManager.zalviDorService.isEnabled();
        boolean isPremiumRevDir = isSendPermitted && multiServiceManager.premiumNumberService.isEnabled();
        ExtDirLookupTask currentTask = null;
        // Steps are only counted here and started further down, so pendingCount is final before
        // any result can arrive; a result delivered at once could otherwise match a partial count
        // and finish early.
        if (isSpamted) {
            // spam lookup
            pendingCount++;
        }

        // Parsed once and shared by every request and by the cache lookup.
        PhoneNumber parsedNumber = cache.parseNumber(searchNumber);
        if (isRevDir) {
            // reverse directory service
            pendingCount++;
        }
        if (isPremiumRevDir) {
            // premium number service
            pendingCount++;
        }
        ContactId contact = ContactRepository.getInstance(context).getContactId(searchNumber);
        // The directory lookup only runs for a known, non-special contact.
        if (contact != null && !contact.isSpecial()) {
            ExternalProfileInfo info = BlockedNumberCache.getInstance().getProfileInfo(parsedNumber);
            // A cached profile is only logged with from_cache true and is not counted as a step;
            // without one a task is built here but executed last.
            if (info == null) {
                currentTask = new ExtDirLookupTask(parsedNumber, contact, this::onDirectoryResult);
                pendingCount++;
            } else {
                logDisplayed(info, true);
            }
        }

        // If no lookup performed at all, simply condider the process finished
        if (pendingCount == 0) {
            if (callback != null) {
                callback.onFinished(true);
            }
            return;
        }

        // Reached only when at least one step was counted.
        SimInfo simInfo = new SimInfo(context);
        if (isSpamted) {
            // spam lookup
            MultiserviceRequests.fetchSpamStatus(context, parsedNumber, this::onMultiserviceResult, simInfo, false, false);
        }
        if (isRevDir) {
            MultiserviceRequests.fetchZalviDorNumber(context, parsedNumber, simInfo, this::onRemoteInfoResult, false, false);
        }
        if (isPremiumRevDir) {
            MultiserviceRequests.fetchPremiumNumber(context, parsedNumber, this::onPremiumInfoResult, simInfo, false, false);
        }
        // The task is executed last, after all counting and the service requests.
        if (currentTask != null) {
            currentTask.execute(context);
        }
    }

    /**
     * Handles the external directory lookup result
     *
     * @param externalProfileInfo profile found in the external directory, or null
     */
    private void onDirectoryResult(ExternalProfileInfo externalProfileInfo) {
        // A null result means nothing was found: nothing is logged, but the step still counts as
        // done.
        if (externalProfileInfo != null) {
            logDisplayed(externalProfileInfo, false);
        }
        onStepDone();
    }

    /**
     * Called whenever a step ends
     */
    private void onStepDone() {
        completedCount++;
        // Example: with spam and premium enabled and a directory task, pendingCount is 3, and the
        // third result to arrive brings completedCount to 3 and fires onFinished(true).
        if (completedCount == pendingCount) {
            if (callback != null) {
                callback.onFinished(true);
            }
        }
    }

    /**
     * Sends an analytics event with the directory type, the provider name and whether the profile
     * came from the cache.
     */
    private void logDisplayed(ExternalProfileInfo profileInfo, boolean cached) {
        Bundle extras = new Bundle();
        String extDirType = profileInfo.getDirectoryType();
        extras.putString("ext_dir_type", extDirType);
        extras.putString("provider_name", profileInfo.getDirectoryName());
        extras.putBoolean("from_cache", cached);
        DialerApp.getInstance().getAnalytics().trackEvent(ContactInfoEventTag.IDENTIFY_NUMBER_DISPLAYED_FROM_EXT_DIR, extras);
    }

    /**
     * Cancel identification
     */
    public void cancel() {
        // Reports failure first, then clears the callback so onStepDone no longer notifies.
        callback.onFinished(false);
        callback = null;
    }

    /**
     * {@link PremiumNumberInfo} listener
     *
     * @param premiumNumberInfo premium number info fetched
     */
    private void onPremiumInfoResult(PremiumNumberInfo premiumNumberInfo) {
        // The fetched data is not used here; only completion is counted.
        onStepDone();
    }

    /**
     * {@link ZalviDorEntry} listener
     *
     * @param zalviDorEntry reverse directory info fetched
     */
    private void onRemoteInfoResult(ZalviDorEntry zalviDorEntry) {
        onStepDone();
    }

    /**
     * {@link SpamStatus} listener
     *
     * @param spamStatus spam info fetched
     */
    private void onMultiserviceResult(SpamStatus spamStatus) {
        onStepDone();
    }
}
