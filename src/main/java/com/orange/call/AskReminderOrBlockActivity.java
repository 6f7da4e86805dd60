/*
 * Offers two buttons after a call; each sends the caller's number to the paired phone node under
 * the connection watch inherited from OdWearableActivity. The phone's reply path decides what
 * happens next: a reminder or block confirmation shows a toast and ends the screen, while a plain
 * acknowledgement only disarms the pending timeout. Messages arrive only between onResume and
 * onPause, and the screen finishes itself after eight seconds in any case.
 */
package com.orange.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.MessageClient;
import com.orange.phone.R;

/**
 * This Activity allows to create a reminder when called back, or to block the caller.
 *
 */
public class AskReminderOrBlockActivity extends OdWearableActivity implements MessageClient.OnMessageReceivedListener {
    private static final String logTag = AskReminderOrBlockActivity.class.getSimpleName();
    /**
     * Caller number read from the launch intent; its bytes are the payload of both requests.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_reminder_or_block);

        Intent intent = getIntent();
        number = intent.getStringExtra("number");
        nodeId = intent.getStringExtra("node_id");

        Log.d(logTag, "onCreate " + number);

        // Each click replaces any earlier watch, so the phone must answer within one second or the
        // base class resends and finally stops the activity.
        findViewById(R.id.reminder).setOnClickListener(view -> startConnectionWatch(() -> {
            Log.d(logTag, "Create reminder for " + number);
            WearMessenger.sendMessage(this, nodeId, "/odw/set_reminder", number.getBytes());
        }));

        findViewById(R.id.block).setOnClickListener(view -> startConnectionWatch(() -> {
            Log.d(logTag, "Block caller " + number);
            WearMessenger.sendMessage(this, nodeId, "/odw/block_caller", number.getBytes());
        }));

        // Close the activity after 8 seconds
        new Handler().postDelayed(this::finish, 8 * 1000);


        // Announces this screen to the phone; an '/od/ok' reply disarms that watch.
        sendKeepAlive();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy " + number);
    }

    @Override
    public void onPause() {
        WearMessenger.unregister(this);
        super.onPause();
        Log.d(logTag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        WearMessenger.register(this);
        Log.d(logTag, "onResume");
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        final String messagePath = messageEvent.getPath();
        if (messagePath == null) return;
        Log.d(logTag, "onMessageReceived " + messagePath);
        switch (messagePath) {
            // Both confirmations end the screen through stopActivity(false), which closes the
            // messenger and releases CallManager before finishing.
            case "/od/ok_reminder":
                Toast.makeText(this, R.string.askReminderOrBlockActivity_reminderCreated_toast, Toast.LENGTH_SHORT).show();
                // No more activity here
                stopActivity(false);
                break;
            case "/od/ok_block":
                Toast.makeText(this, R.string.askReminderOrBlockActivity_numberBlocked_toast, Toast.LENGTH_SHORT).show();
                // No more activity here
                stopActivity(false);
                break;
            case "/od/ok":
                // Cancel alarm
                cancelPendingWork();
                break;
            default:
                Log.w(logTag, "Event is discarded");
        }
    }

    /**
     * The node id lands in the inherited nodeId field, which every later send uses as its target.
     */
    public static void launch(Context context, String nodeId, String number) {
        Intent intent = new Intent(context, AskReminderOrBlockActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("node_id", nodeId);
        context.startActivity(intent);
    }
}
