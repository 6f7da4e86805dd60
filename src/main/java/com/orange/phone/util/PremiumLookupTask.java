/*
 * Runs the lookups needed before an outgoing call. Off the main thread it starts three
 * asynchronous fetches (extra info, premium-number info, spam status) and one picture-entry lookup
 * that may block. Each lookup sets its own CallLauncher flag when it completes or is skipped.
 * Every completion then calls CallLauncher.handlePremiumNumberCall with the same intent and
 * CallSetup, so that method can be reached several times for one task. The context is held weakly;
 * if it has been collected, doInBackground and onLookupDone return without doing anything.
 */
package com.orange.phone.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;

import com.orange.incallui.CallInfoProvider;
import com.orange.phone.DialerApp;
import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;

import java.lang.ref.WeakReference;

import spam.SpamDisplay;
import spam.SpamStatus;
import app.extra.ExtraInfoCache;
import app.remote.multiservice.DataListener;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.remote.multiservice.PremiumNumberListener;
import app.ratings.RatingPreferences;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import spamstats.SpamCallStats;

final class PremiumLookupTask extends AsyncTask<String, Void, Void> {
    private final CallSetup callInfo;
    /**
     * Weak so that the pending task does not keep the caller's context alive. The lambdas and
     * LookupCallback below still hold the context strongly once created.
     */
    private final WeakReference<Context> contextRef;
    private final boolean forceRefresh;
    private final Intent intent;
    private final PhoneAccountHandle accountHandle;

    PremiumLookupTask(Context context, CallSetup callInfo, Intent intent, PhoneAccountHandle accountHandle, boolean forceRefresh) {
        this.contextRef = new WeakReference<>(context);
        this.callInfo = callInfo;
        this.intent = intent;
        this.accountHandle = accountHandle;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected Void doInBackground(String... params) {
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        // Cache and preference work uses the application context, while the weakly held context
        // goes only to handlePremiumNumberCall.
        Context appContext = DialerApp.getInstance().getContext();
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(appContext);
        PhoneNumber phoneNumber = numberInfoCache.parseNumber(CallSetup.getNormalizedNumber(this.callInfo));
        SimInfo simInfo = SimInfo.fromHandle(appContext, this.accountHandle);
        ExtraInfoCache extraInfoCache = ExtraInfoCache.getInstance();
        // setDialogShown is the flag tied to the extra-info lookup. onExtraInfoLoaded sets it when
        // info arrives; if the cache is not ready, no fetch happens and the flag is set at once.
        if (extraInfoCache.isReady()) {
            extraInfoCache.getFreshInfoAsync(phoneNumber.getNumber(), new LookupCallback(this, context));
        } else {
            CallLauncher.setDialogShown(true);
        }
        // setPermissionGranted is the flag tied to the premium lookup. onPremiumInfoLoaded sets
        // it, or it is set here at once when the premium service is off.
        if (PremiumNumberHelper.isPremiumServiceEnabled()) {
            PremiumNumberListener premiumListener = info -> onPremiumInfoLoaded(appContext, context, info);
            numberInfoCache.getPremiumNumberInfoAsynchronously(this.forceRefresh, phoneNumber, premiumListener, simInfo, true, false);
        } else {
            CallLauncher.setPermissionGranted(true);
        }
        // params[0] must hold the number to check. A known number skips both the spam and the
        // picture lookups and sets both of their flags at once.
        if (!CallInfoProvider.isKnownNumber(appContext, params[0])) {
            // setNumberVerified is the flag tied to the spam lookup. onResultLoaded sets it, or it
            // is set here when multiservice is not active.
            if (SpamDisplay.isMultiserviceActive()) {
                DataListener dataListener = spam -> onResultLoaded(appContext, context, spam);

                numberInfoCache.getFreshSpamStatusAsynchronously(this.forceRefresh, phoneNumber, dataListener, simInfo, true, false);
            } else {
                CallLauncher.setNumberVerified(true);
            }
            // Subscribers get a synchronous fetch, with the cached entry as fallback when that
            // returns null. Everyone else gets only the cached entry. Because this runs
            // synchronously, it finishes before onPostExecute.
            if (PictureLoader.isAnyZalviDorActive()) {
                ZalviDorEntry zalviDorEntry;
                if (PictureLoader.isMultiServiceSubscribed()) {
                    zalviDorEntry = numberInfoCache.getZalviDorInfoSynchronously(this.forceRefresh, appContext, phoneNumber, simInfo, true, false);
                    if (zalviDorEntry == null) {
                        zalviDorEntry = numberInfoCache.getCachedZalviDorInfo(phoneNumber);
                    }
                } else {
                    zalviDorEntry = numberInfoCache.getCachedZalviDorInfo(phoneNumber);
                }
                // Only an entry with a non-empty name counts as a seen advanced-service result.
                if (zalviDorEntry != null && !TextUtils.isEmpty(zalviDorEntry.getName())) {
                    RatingPreferences.getInstance(appContext).incrementSeenAdvancedServiceCount();
                }
            } else {
                // setAccountLookupDone is set again in onLookupDone regardless of this branch.
                CallLauncher.setAccountLookupDone(true);
            }
        } else {
            CallLauncher.setAccountLookupDone(true);
            CallLauncher.setNumberVerified(true);
        }
        return null;
    }

    /**
     * Called from LookupCallback.onResult, on whatever thread the extra-info cache uses.
     */
    void onExtraInfoLoaded(Context context) {
        CallLauncher.setDialogShown(true);
        CallLauncher.handlePremiumNumberCall(context, this.intent, this.callInfo);
    }

    private void onPremiumInfoLoaded(Context appContext, Context context, PremiumNumberInfo info) {
        CallLauncher.setPermissionGranted(true);
        // Non-premium info is turned into null, so setPremiumInfo receives either premium info or
        // null. For example, info with isPremium false is stored as null and is not counted.
        if (info != null && !info.isPremium) {
            info = null;
        }

        CallLauncher.setPremiumInfo(info);
        if (info != null) {
            RatingPreferences.getInstance(appContext).incrementSeenAdvancedServiceCount();
        }

        CallLauncher.handlePremiumNumberCall(context, this.intent, this.callInfo);
    }

    private void onResultLoaded(Context appContext, Context context, SpamStatus spam) {
        CallLauncher.setNumberVerified(true);
        // Only a status marked as spam increments the seen count and is recorded in the spam call
        // statistics; a null status just sets the flag.
        if (spam != null && spam.isSpam) {
            RatingPreferences.getInstance(appContext).incrementSeenAdvancedServiceCount();
            SpamCallStats.getInstance(appContext).recordSpamCall();
        }

        CallLauncher.handlePremiumNumberCall(context, this.intent, this.callInfo);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLookupDone(result);
    }

    /**
     * Runs on the main thread after doInBackground returns, which is after the picture lookup but
     * not necessarily after the asynchronous callbacks.
     */
    protected void onLookupDone(Void v) {
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        CallLauncher.setAccountLookupDone(true);
        CallLauncher.handlePremiumNumberCall(context, this.intent, this.callInfo);
    }
}
