/*
 * Starts lookups on phone numbers, through NumberInfoCache or straight to the spam server, on
 * DialerApplication's background runner. Each result is posted back to the caller's listener
 * through DialerApplication.execute. Every method returns at once. With a null listener the
 * request still runs and only the delivery is skipped. The noRetry and onlyFetchIfCacheHasExpired
 * flags go unchanged to the cache, and the cache decides whether a fresh fetch happens.
 */
package com.orange.phone.multiservice;

import android.content.Context;

import app.picture.ZalviDorEntry;
import app.remote.multiservice.DataListener;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.remote.multiservice.PremiumNumberListener;
import app.remote.multiservice.ResultListener;

import com.orange.phone.DialerApplication;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.util.SimInfo;

import java.util.List;

import spam.SpamServerClient;
import spam.SpamStatus;

/**
 * Asks the number services (spam, reverse directory, premium numbers) off the main thread, through
 * the number cache, and hands each answer to its listener on the main thread.
 */
public final class MultiserviceRequests {

    /**
     * Only static entry points, so no instance is ever made.
     */
    private MultiserviceRequests() {
    }

    public static void fetchSpamStatus(Context context, PhoneNumber number, DataListener listener, SimInfo simInfo,
            boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        // The cache call is synchronous and waits for its answer, so it must not run on the
        // caller's thread.
        DialerApplication.getInstance().runInBackground(() -> {
            SpamStatus status = NumberInfoCache.getInstance(context)
                    .getFreshSpamStatusSynchronously(true, number, simInfo, noRetry, onlyFetchIfCacheHasExpired);
            if (listener != null) {
                // The status is captured in the lambda and handed over through execute, not
                // delivered from the background thread.
                DialerApplication.getInstance().execute(() -> listener.onData(status));
            }
        });
    }

    /** One request per number, in list order; the listener hears each answer. */
    public static void fetchSpamStatuses(Context context, List<PhoneNumber> numbers, DataListener listener, SimInfo simInfo,
            boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        // Requests are only submitted in list order, and the order of the answers depends on how
        // runInBackground schedules them. The listener is shared, so it cannot tell from this
        // method which number an answer belongs to.
        for (PhoneNumber number : numbers) {
            fetchSpamStatus(context, number, listener, simInfo, noRetry, onlyFetchIfCacheHasExpired);
        }
    }

    public static void fetchZalviDorNumber(Context context, PhoneNumber number, SimInfo simInfo, ResultListener listener,
            boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        DialerApplication.getInstance().runInBackground(() -> {
            ZalviDorEntry entry = NumberInfoCache.getInstance(context)
                    .getZalviDorInfoSynchronously(true, context, number, simInfo, noRetry, onlyFetchIfCacheHasExpired);
            if (listener != null) {
                DialerApplication.getInstance().execute(() -> listener.onResult(entry));
            }
        });
    }

    public static void fetchPremiumNumber(Context context, PhoneNumber number, PremiumNumberListener listener, SimInfo simInfo,
            boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        DialerApplication.getInstance().runInBackground(() -> {
            // Same background and delivery path as the spam status, with PremiumNumberListener as
            // the target.
            PremiumNumberInfo info = NumberInfoCache.getInstance(context)
                    .getPremiumNumberInfoSynchronously(true, number, simInfo, noRetry, onlyFetchIfCacheHasExpired);
            if (listener != null) {
                DialerApplication.getInstance().execute(() -> listener.onPremiumNumberInfo(info));
            }
        });
    }

    /** Withdraws the report made on the number, then hands on its fresh spam status (null on error). */
    public static void removeSpamReport(Context context, PhoneNumber number, SimInfo simInfo, DataListener listener,
            String source) {
        DialerApplication.getInstance().runInBackground(() -> {
            // This goes straight to the spam server and skips NumberInfoCache, so the report is
            // withdrawn whatever the cache holds. The source string is passed on as given.
            SpamStatus status = SpamServerClient.removeSpamReview(context, number, simInfo, source);
            if (listener != null) {
                DialerApplication.getInstance().execute(() -> listener.onData(status));
            }
        });
    }
}
