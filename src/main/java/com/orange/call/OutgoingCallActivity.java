/*
 * Shows the number being dialled from the watch and waits for the phone's reply. When permissions
 * are granted, a contact lookup runs in the background; if it finds a name, the name replaces the
 * number on screen and is kept for the next screen. When the phone reports the call answered, the
 * in-call screen opens and this one ends; a disconnect or hang-up confirmation just ends it.
 */
package com.orange.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.MessageClient;
import com.orange.phone.R;
import com.orange.phone.contact.CallerInfo;
import com.orange.phone.lookup.CallerInfoListener;
import com.orange.phone.lookup.ContactLookupTask;
import wear.common.util.PermissionHelper;

/**
 * Shows the OutgoingCallActivity and start interacting with the smartphone
 */
public class OutgoingCallActivity extends OdWearableActivity implements MessageClient.OnMessageReceivedListener, CallerInfoListener {
    private static final String logTag = OutgoingCallActivity.class.getSimpleName();
    private String number;
    private TextView callNumberView;
    /**
     * Null until the contact lookup returns a name; passed as the caller name when the in-call
     * screen opens.
     */
    private String displayName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outgoing_call);

        Intent intent = getIntent();
        number = intent.getStringExtra("number");
        nodeId = intent.getStringExtra("node_id");

        Log.d(logTag, "onCreate " + number + " nodeId=" + nodeId);


        callNumberView = findViewById(R.id.callNumber);
        callNumberView.setText(number);

        ImageButton hangUpButton = findViewById(R.id.hangup);
        // The hang-up request is sent directly, not through startConnectionWatch, so no timeout or
        // retry applies to it; the screen ends on the phone's '/od/call_disconnected' or
        // '/od/ok_hangup'.
        hangUpButton.setOnClickListener((View view) -> {
            Log.d(logTag, "HangUp clicked");
            WearMessenger.sendMessage(this, nodeId, "/odw/disconnect_outgoing_call", number == null ? null : number.getBytes());
        });

        // Without permissions the number stays on screen, and only a toast explains why.
        if (!PermissionHelper.hasPermissions(this)) {
            Toast.makeText(this,  getString(R.string.appDoesntWorksWithoutPermissions_toast), Toast.LENGTH_LONG).show();
        } else {
            new ContactLookupTask(number, false, this).execute(this);
        }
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
        Log.d(logTag, "onPause " + number);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume " + number);
        WearMessenger.register(this);
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        final String messagePath = messageEvent.getPath();
        if (messagePath == null) return;

        Log.d(logTag, "onMessageReceived " + messagePath);

        switch (messagePath) {
            // The in-call screen gets the number carried by the message, not the field, plus the
            // looked-up name, which is still null if the lookup has not finished.
            case "/od/call_answered":
                // The call was answered, switch to the in-call screen
                InCallActivity.launch(this, nodeId, WearMessenger.getNumber(messageEvent), true, displayName);

                // No more activity here
                stopActivity(false);
                break;

            case "/od/call_disconnected":
            case "/od/ok_hangup":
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

    public static void launch(Context context, String nodeId, String number) {
        Intent intent = new Intent(context, OutgoingCallActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("node_id", nodeId);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // CallerInfo Listener
    @Override
    public void onCallerInfoLoaded(CallerInfo callerInfo) {
        // The lookup finishes asynchronously and may return after the screen has closed, in which
        // case its views are left alone.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String name = callerInfo.getName();
        if (name != null) {
            displayName = name;
            callNumberView.setText(displayName);
            Log.d(logTag, "Display name " + displayName + " for number: " + number);
        }
    }
}
