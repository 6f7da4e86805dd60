/*
 * Lets the user report a number as approved, telemarketing or malicious to the connected node.
 * Each button sends its vote through the inherited startConnectionWatch helper, using the number
 * and node id from launch. The screen closes itself after eight seconds, or earlier on a
 * "/od/ok_vote" reply, which also shows a confirmation, or on "/od/close_activity"; "/od/ok" calls
 * the inherited cancelPendingWork.
 */
package com.orange.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.orange.phone.R;

/**
 * Report activity launched by user
 */
public class ReportNumberActivity extends OdWearableActivity implements MessageClient.OnMessageReceivedListener {

    private static final String TAG = ReportNumberActivity.class.getSimpleName();

    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_number);

        Intent intent = getIntent();
        this.phoneNumber = intent.getStringExtra("number");
        // The node id goes into the inherited nodeId field that the vote messages address.
        this.nodeId = intent.getStringExtra("node_id");

        Log.d(TAG, "onCreate " + phoneNumber);

        // Each vote path differs only in its message path; the payload is always the number's
        // bytes.
        findViewById(R.id.vote_approved).setOnClickListener(v -> startConnectionWatch(() -> {
            Log.d(TAG, "Approved clicked");
            WearMessenger.sendMessage(this, nodeId, "/odw/vote_approved", phoneNumber.getBytes());
        }));
        findViewById(R.id.vote_telemarketing).setOnClickListener(v -> startConnectionWatch(() -> {
            Log.d(TAG, "Telemarketing clicked");
            WearMessenger.sendMessage(this, nodeId, "/odw/vote_telemarketing", phoneNumber.getBytes());
        }));
        findViewById(R.id.vote_malicious).setOnClickListener(v -> startConnectionWatch(() -> {
            Log.d(TAG, "Malicious clicked");
            WearMessenger.sendMessage(this, nodeId, "/odw/vote_malicious", phoneNumber.getBytes());
        }));

        // The delayed finish runs regardless of votes or replies, capping how long the screen
        // stays open.
        new Handler().postDelayed(this::finish, 8000);
        sendKeepAlive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy " + phoneNumber);
    }

    @Override
    public void onPause() {
        WearMessenger.pauseListening(this);
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        WearMessenger.resumeListening(this);
        Log.d(TAG, "onResume");
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {

        String message = messageEvent.getPath();
        if (message == null) {
            return;
        }

        Log.d(TAG, "onMessageReceived " + message);

        switch (message) {
            // A confirmed vote shows a toast before closing; a close request closes silently.
            case "/od/ok_vote":
                Toast.makeText(this, R.string.reportNumberActivity_voteSaved_toast, Toast.LENGTH_SHORT).show();
                stopActivity(false);
                break;
            case "/od/close_activity":
                stopActivity(false);
                break;
            case "/od/ok":
                cancelPendingWork();
                break;
            default:
                Log.w(TAG, "Event is discarded");
                break;
        }
    }

    /**
     * No task flag is added, unlike ReceivingCallActivity.launch, so the context must be able to
     * start an activity as is.
     */
    public static void launch(Context context, String nodeId, String phoneNumber) {
        Intent intent = new Intent(context, ReportNumberActivity.class);
        intent.putExtra("number", phoneNumber);
        intent.putExtra("node_id", nodeId);
        context.startActivity(intent);
    }
}
