/*
 * Sends one end-of-call report to the backend off the main thread. The constructor captures every
 * fact about the call. doInBackground builds a parameter map, assembles a log string with the same
 * values, then sends the map through MultiServiceClient as "addEndOfCallReport" and times the
 * blocking call. The keys S, T, A and voted are each included only when their value is non-null.
 */
package com.orange.phone.endcall;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.util.SimInfo;

import app.remote.multiservice.MultiServiceClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Every field is final and set once by the constructor, and an AsyncTask instance can be executed
 * only once, so each report needs a new task.
 */
class EndCallReportTask extends AsyncTask<Void, Void, Void> {
    final long timestamp;
    final String remoteParty;
    final long ringingDuration;
    final long callDuration;
    final boolean isIncoming;
    final int disconnectCause;
    final boolean isKnown;
    final EndCallManager$RejectCause rejectCause;
    final EndCallManager$Mode mode;
    final Float scoreS;
    final Float scoreT;
    final Float scoreA;
    final EndCallManager$Vote vote;
    final Context context;
    final SimInfo requestInfo;

    @Override
    protected Void doInBackground(Void... voids) {
        // Shifted by the default time zone's offset at the moment of sending. For example, at
        // UTC+1 this adds 3,600,000 ms to the UTC timestamp.
        long localTimestamp = EndCallReporter.getLocalTimestamp(timestamp);
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("remoteParty", remoteParty);
        dict.put("timestamp", timestamp);
        dict.put("localTimestamp", localTimestamp);
        dict.put("ringingDuration", ringingDuration);
        dict.put("callDuration", callDuration);
        dict.put("isIncoming", isIncoming);
        dict.put("disconnectCause", disconnectCause);
        dict.put("isKnown", isKnown);
        // rejectCause and mode are dereferenced here, so both must be non-null or doInBackground
        // throws. The server receives their codes, not the enum names.
        dict.put("rejectCause", rejectCause.getValue());
        dict.put("mode", mode.getValue());
        if (scoreS != null) {
            dict.put("S", scoreS);
        }
        if (scoreT != null) {
            dict.put("T", scoreT);
        }
        if (scoreA != null) {
            dict.put("A", scoreA);
        }
        if (vote != null) {
            // The server gets the vote's server value, while the log string below uses its label.
            dict.put("voted", vote.getServerValue());
        }

        String requestMessage = EndCallReporter.getTag() +
                "sendEndCallRequest addEndOfCallReport : knownContact = " +
                isKnown +
                " : remoteParty= " +
                remoteParty +
                ", timestamp= " +
                timestamp +
                ", localTimestamp= " +
                localTimestamp +
                ", callDuration= " +
                callDuration +
                ", ringingDuration= " +
                ringingDuration +
                ", isIncoming= " +
                isIncoming +
                ", disconnectCause= " +
                disconnectCause +
                ", rejectCause= " +
                rejectCause.getValue() +
                ", mode= " +
                mode.getValue() +
                (scoreS != null ? ",S=" + scoreS : "") +
                (scoreT != null ? ",T=" + scoreT : "") +
                (scoreA != null ? ",A=" + scoreA : "") +
                (vote != null ? ",voted=" + vote.getLabel() : "");

        long start = System.currentTimeMillis();
        // Runs on the AsyncTask worker thread, so the blocking send and the timing around it stay
        // off the UI thread.
        BackendResponse response = MultiServiceClient.send(context, "addEndOfCallReport", requestInfo, dict);
        long duration = System.currentTimeMillis() - start;
        String responseMessage = EndCallReporter.getTag() +
                "sendEndCallRequest response: " +
                response +
                " duration " +
                duration;

        return null;
    }

    /**
     * ringingDuration comes before callDuration. EndCallReporter passes durationPreConnexion for
     * the first and duration for the second.
     */
    EndCallReportTask(long timestamp, String remoteParty, long ringingDuration, long callDuration, boolean isIncoming, int disconnectCause, boolean isKnown, EndCallManager$RejectCause rejectCause, EndCallManager$Mode mode, Float scoreS, Float scoreT, Float scoreA, EndCallManager$Vote vote, Context context, SimInfo requestInfo) {
        super();
        this.timestamp = timestamp;
        this.remoteParty = remoteParty;
        this.ringingDuration = ringingDuration;
        this.callDuration = callDuration;
        this.isIncoming = isIncoming;
        this.disconnectCause = disconnectCause;
        this.isKnown = isKnown;
        this.rejectCause = rejectCause;
        this.mode = mode;
        this.scoreS = scoreS;
        this.scoreT = scoreT;
        this.scoreA = scoreA;
        this.vote = vote;
        this.context = context;
        this.requestInfo = requestInfo;
    }
}
