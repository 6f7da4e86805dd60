/*
 * Decides whether an end-of-call report is sent and which spam data it carries, then hands it to
 * an EndCallReportTask. Nothing is sent for an empty number, when reporting or the antispam
 * service is off, or without a network connection. The three category scores come from a fallback
 * value, from the spam status' per-category ratios, or are replaced by the user's stored vote. The
 * tag and local-time helpers are also used by the task.
 */
package com.orange.phone.endcall;

import spam.SpamCategory;
import spam.SpamStatus;
import spam.SpamTypeNames;

import android.content.Context;
import android.text.TextUtils;

import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SimInfo;

import java.util.Date;
import java.util.TimeZone;

public class EndCallReporter {
    private static final String tag;

    static {
        tag = "c";
    }

    /**
     * Returns 0 when the antispam config is missing or disabled, and null otherwise. Null means
     * there is no fallback score.
     */
    private static Float getFallbackScore() {
        AbstractServiceConfig antispamConfig = MultiServiceManager.getInstance().antispamService;
        return antispamConfig == null || !antispamConfig.isEnabled() ? 0.F : null;
    }

    /**
     * Adds the default zone's offset for the current instant, including daylight saving, not for
     * the given timestamp. For example, at UTC+2 this adds 7,200,000 ms.
     */
    private static long toLocalTime(long utcTimestamp) {
        TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            utcTimestamp += tz.getOffset((new Date()).getTime());
        }
        return utcTimestamp;
    }

    /**
     * Returns true for every spam type other than SCAM, TELEMARKETING and ACCEPTABLE.
     */
    private static boolean isUnknownSpamType(SpamTypeEnum type) {
        switch (type) {
            case SCAM:
            case TELEMARKETING:
            case ACCEPTABLE:
                return false;
            default:
                return true;
        }
    }

    /**
     * dateConnected becomes the report timestamp, durationPreConnexion the ringing duration and
     * duration the call duration. The guards run first, and any failing guard returns without
     * sending.
     */
    public static void sendEndOfCallReport(Context appContext, boolean isKnown, String lastNumber, long dateConnected, long duration, long durationPreConnexion, boolean isIncoming, int disconnectCause, EndCallManager$RejectCause rejectCause, EndCallManager$Mode mode, boolean isEnabled, SimInfo requestInfo, SpamStatus spamStatus) {
        if (TextUtils.isEmpty(lastNumber)) return;
        if (!isEnabled) return;
        MultiServiceManager multiService = MultiServiceManager.getInstance();
        if (multiService == null) return;
        AbstractServiceConfig antispamConfig = multiService.antispamService;
        if (antispamConfig == null || !antispamConfig.isEnabled()) return;
        if (!NetworkUtils.isNetworkConnected(appContext)) return;

        // compute scores
        EndCallManager$Vote vote = null;
        Float scoreS = null;
        Float scoreT = null;
        Float scoreA = null;
        Float score = getFallbackScore();
        // Uses the fallback for all three scores when there is one or when no spam status was
        // given.
        if (score != null || spamStatus == null) {
            // rely on provided score
            scoreS = score;
            scoreT = score;
            scoreA = score;
        } else {
            // rely on provided vote
            SpamTypeEnum spamType = spamStatus.getSpamType();
            // Votes and ratios are used only for an incoming call from an unknown number whose
            // spam type is one of the three known categories. Every other case uses the fallback.
            if (!isUnknownSpamType(spamType) && isIncoming && !isKnown) {
                // vote only on incoming call from unknown number
                if (spamStatus.userChoice) {
                    // previous vote
                    switch (spamType) {
                        case SCAM:
                            vote = EndCallManager$Vote.SCAM;
                            break;
                        case TELEMARKETING:
                            vote = EndCallManager$Vote.TELEMARKETING;
                            break;
                        case ACCEPTABLE:
                            vote = EndCallManager$Vote.ACCEPTABLE;
                            break;
                    }
                    // send a vote only
                    scoreS = null;
                    scoreT = null;
                    scoreA = null;
                } else {
                    // spam status based on scores only
                    if (spamStatus.spamTypesRepartition != null) {
                        // Each score starts at 0 and is overwritten by the ratio of the matching
                        // category. For example, [SCAM 0.7, ACCEPTABLE 0.3] gives S=0.7, T=0,
                        // A=0.3. If a type appears twice, the last one wins.
                        scoreS = 0.F;
                        scoreT = 0.F;
                        scoreA = 0.F;
                        for (Object entry : spamStatus.spamTypesRepartition) {
                            // Each element of the repartition must be a SpamCategory, or this cast
                            // throws.
                            SpamCategory category = (SpamCategory) entry;
                            switch (SpamTypeNames.fromTypeName(category.type)) {
                                case SCAM:
                                    scoreS = category.ratio;
                                    break;
                                case TELEMARKETING:
                                    scoreT = category.ratio;
                                    break;
                                case ACCEPTABLE:
                                    scoreA = category.ratio;
                                    break;
                            }
                        }
                    } else {
                        // rely on provided score
                        scoreS = score;
                        scoreT = score;
                        scoreA = score;
                    }
                }
            } else {
                // rely on provided score
                scoreS = score;
                scoreT = score;
                scoreA = score;
            }
        }
        EndCallReportTask task = new EndCallReportTask(dateConnected, lastNumber, durationPreConnexion, duration, isIncoming, disconnectCause, isKnown, rejectCause, mode, scoreS, scoreT, scoreA, vote, appContext, requestInfo);
        // execute() queues the task on AsyncTask's default executor and returns at once; the
        // network call happens later.
        task.execute();
    }

    /**
     * Used as a prefix for the task's log messages.
     */
    static String getTag() {
        return tag;
    }

    static long getLocalTimestamp(long timestamp) {
        return toLocalTime(timestamp);
    }
}
