/*
 * Runs the watch's ongoing-call screen: hold, mute and speaker buttons flip local flags, swap
 * icons and send the matching request to the phone, and hang-up asks the phone to end the call.
 * Replies and pushes from the phone arrive in onMessageReceived, which may end the screen, restore
 * every button and the call time, or set one button. A Timer runs a CallTimerTask every second.
 * While the call is live, leaving the screen posts a notification that reopens it with a flag
 * making it ask the phone whether the call still exists.
 */
package com.orange.call;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.MessageClient;
import com.orange.phone.R;
import com.orange.watchcommunication.model.WatchCallStatus;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the InCallActivity and start interacting with the smartphone
 */
public class InCallActivity extends OdWearableActivity implements MessageClient.OnMessageReceivedListener {
    private static final String logTag = InCallActivity.class.getSimpleName();
    private String number;
    TextView timerView;
    /**
     * Package-visible counters that onCreate resets before the timer starts and that a
     * '/od/ok_in_call' status overwrites.
     */
    int timerSeconds;
    int timerOffset;
    private Timer timer;

    private boolean holdOn;
    private ImageButton holdButton;
    private boolean muteOn;
    private ImageButton muteButton;
    private boolean speakerOn;
    private ImageButton speakerButton;
    /**
     * Set before any normal end of the call so that the onPause caused by finishing does not post
     * the ongoing-call notification.
     */
    private boolean callEnded;
    private boolean fromNotification;
    /**
     * Comes from the launcher and is copied into the notification intent; when true,
     * '/od/ask_for_vote' skips the report screen.
     */
    private boolean local;
    private String name;

    /**
     * Posts or replaces notification 888 on channel 'incall'; tapping it reopens this activity
     * with the current number, node, local flag and name plus fromNotif=true. Request code 0 with
     * FLAG_UPDATE_CURRENT makes later postings reuse one PendingIntent with fresh extras, and
     * FLAG_IMMUTABLE stops the receiver from altering them.
     */
    public void showOngoingCallNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        Intent notificationIntent = new Intent(this, InCallActivity.class);
        notificationIntent.putExtra("fromNotif", true);
        notificationIntent.putExtra("number", number);
        notificationIntent.putExtra("node_id", nodeId);
        notificationIntent.putExtra("local", local);
        notificationIntent.putExtra("name", name);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "incall");
        builder.setSmallIcon(R.drawable.ic_speaker_active);
        builder.setContentTitle(getString(R.string.inCallActivity_notifTitle));
        builder.setContentText(name);
        builder.setContentIntent(resultPendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // With a fixed id, a new posting replaces the old one instead of stacking, and
        // stopActivity can cancel it by the same id.
        notificationManager.notify(888, builder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incall);

        Intent intent = getIntent();
        number = intent.getStringExtra("number");
        nodeId = intent.getStringExtra("node_id");
        local = intent.getBooleanExtra("local", false);
        name = intent.getStringExtra("name");

        Log.d(logTag, "onCreate " + number + " local=" + local + " name=" + name + " nodeId=" + nodeId);


        callEnded = false;

        holdButton = findViewById(R.id.hold);
        muteButton = findViewById(R.id.mute);
        speakerButton = findViewById(R.id.speaker);
        timerView = findViewById(R.id.incall_timer);
        ImageButton hangUpButton = findViewById(R.id.hangup);

        // The flag flips before the request is sent; if the phone stays silent, the connection
        // watch retries and then closes the screen rather than restoring the flag.
        holdButton.setOnClickListener((View v) -> {
            holdOn = !holdOn;
            Log.d(logTag, "Hold button toggled: new hold state=" + (holdOn ? "ON" : "OFF"));
            setToggleState(holdOn, holdButton, R.drawable.ic_toolbar_hold_active, R.drawable.ic_toolbar_hold, "/odw/activate_hold", "/odw/deactivate_hold", number);
        });

        muteButton.setOnClickListener((View v) -> {
            muteOn = !muteOn;
            Log.d(logTag, "Mute button toggled: new mute state=" + (muteOn ? "ON" : "OFF"));
            setToggleState(muteOn, muteButton, R.drawable.ic_mute_active, R.drawable.ic_mute, "/odw/activate_mute", "/odw/deactivate_mute", number);
        });

        speakerButton.setOnClickListener((View v) -> {
            speakerOn = !speakerOn;
            Log.d(logTag, "Speaker button toggled: new speaker state=" + (speakerOn ? "ON" : "OFF"));
            setToggleState(speakerOn, speakerButton, R.drawable.ic_speaker_active, R.drawable.ic_speaker, "/odw/activate_speaker", "/odw/deactivate_speaker", number);
        });

        hangUpButton.setOnClickListener((View v) -> startConnectionWatch(() -> {
            Log.d(logTag, "HangUp clicked " + number);
            // A null number is sent as a null payload; the screen ends when the phone answers
            // '/od/ok_hangup' or '/od/call_disconnected'.
            WearMessenger.sendMessage(this, nodeId, "/odw/disconnect_call", number == null ? null : number.getBytes());
        }));

        // Updates the call timer every second
        timer = new Timer();
        timerSeconds = 0;
        timerOffset = 0;
        // The first tick comes after one second, then one every second at a fixed rate; onDestroy
        // cancels the timer.
        timer.scheduleAtFixedRate(new CallTimerTask(this), 1000, 1000);

        fromNotification = intent.getBooleanExtra("fromNotif", false);
        // When the screen is reopened from the notification, the call may have ended in the
        // meantime, so the phone is asked '/odw/is_in_call' and answers with the call status or
        // '/od/not_in_call'. A fresh launch only sends a keep-alive.
        if (fromNotification) {
            startConnectionWatch(() -> {
                WearMessenger.sendMessage(this, nodeId, "/odw/is_in_call", number == null ? null : number.getBytes());
            });
        } else {
            sendKeepAlive();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        Log.d(logTag, "onDestroy " + number);
    }

    @Override
    public void onPause() {
        WearMessenger.unregister(this);
        // A live call that leaves the foreground gets a notification to come back to it; if
        // notifications are blocked, a long toast says so instead.
        if (!callEnded) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            if (notificationManager.areNotificationsEnabled()) {
                // Channels exist only from Android O; the channel must exist before posting to
                // 'incall', and creating it again with the same id adds no duplicate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notifChannel = new NotificationChannel("incall", getString(R.string.inCallActivity_notifChannelName), NotificationManager.IMPORTANCE_DEFAULT);

                    NotificationManager systemNotifManager = getSystemService((NotificationManager.class));
                    if (systemNotifManager != null) {
                        systemNotifManager.createNotificationChannel(notifChannel);
                    }
                }

                showOngoingCallNotification();
            } else {
                Toast.makeText(this, getString(R.string.inCallActivity_missingNotificationPermission_toast), Toast.LENGTH_LONG).show();
            }
        }

        super.onPause();
        Log.d(logTag, "onPause " + number);
    }

    @Override
    public void onResume() {
        super.onResume();
        WearMessenger.register(this);
        Log.d(logTag, "onResume " + number);
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        final String messagePath = messageEvent.getPath();
        if (messagePath == null) return;
        Log.d(logTag, "onMessageReceived " + messagePath);

        switch (messagePath) {
            // Both paths mean the call is over; callEnded is set before stopActivity so that the
            // onPause it triggers posts no notification.
            case "/od/call_disconnected":
            case "/od/ok_hangup":
                // No more activity here
                callEnded = true;
                stopActivity(false);
                break;

            case "/od/ask_for_vote":
                // A report is offered only when the message carries a number and the caller is not
                // a local contact; either way the screen then ends.
                final String callNumber = WearMessenger.getNumber(messageEvent);
                if (callNumber != null && !local) {
                    ReportNumberActivity.launch(this, nodeId, callNumber);
                } else {
                    Log.w(logTag, "Cannot report private number or local contact");
                }

                // No more activity here
                callEnded = true;
                stopActivity(false);
                break;

            // A bare acknowledgement only disarms the connection watch armed by the last request.
            case "/od/ok":
                // Cancel alarm
                cancelPendingWork();

                break;

            case "/od/ok_in_call": {
                // The watch is disarmed first, so a malformed payload still counts as an answer.
                cancelPendingWork();

                byte[] data = messageEvent.getData();
                if (data != null) {
                    try {
                        final String statusStr = new String(data);
                        // Expects an object such as
                        // {"onMute":true,"onHold":false,"onSpeaker":false,"callTime":75}. Every
                        // key is read before any field is assigned, so a missing or mistyped key
                        // throws JSONException and drops the whole status, leaving the buttons and
                        // timer as they were.
                        JSONObject jsonObj = new JSONObject(statusStr);
                        boolean onMute = jsonObj.getBoolean("onMute");
                        boolean onHold = jsonObj.getBoolean("onHold");
                        boolean onSpeaker = jsonObj.getBoolean("onSpeaker");
                        long callSeconds = jsonObj.getLong("callTime");
                        WatchCallStatus watchCallStatus = new WatchCallStatus(onHold, onMute, onSpeaker, callSeconds);
                        Log.d(logTag, "watchCallStatus=" + watchCallStatus);

                        holdOn = watchCallStatus.isOnHold();
                        // Passing true updates only the icon, so the state just received from the
                        // phone is not sent back to it.
                        applyToggleState(holdOn, holdButton, R.drawable.ic_toolbar_hold_active, R.drawable.ic_toolbar_hold, "/odw/activate_hold", "/odw/deactivate_hold", number, true);
                        muteOn = watchCallStatus.isOnMute();
                        applyToggleState(muteOn, muteButton, R.drawable.ic_mute_active, R.drawable.ic_mute, "/odw/activate_mute", "/odw/deactivate_mute", number, true);
                        speakerOn = watchCallStatus.isOnSpeaker();
                        applyToggleState(speakerOn, speakerButton, R.drawable.ic_speaker_active, R.drawable.ic_speaker, "/odw/activate_speaker", "/odw/deactivate_speaker", number, true);
                        // The timer fields take their values from WatchCallStatus, so the display
                        // continues from the phone's count instead of restarting at zero.
                        timerSeconds = watchCallStatus.getCallSeconds();
                        timerOffset = watchCallStatus.getCallMinutes();

                    } catch (JSONException e) {
                        Log.e(logTag, "JSONException", e);
                    }
                }
            }
            break;

            // The phone reports no ongoing call; callEnded keeps the closing onPause from posting
            // the notification again.
            case "/od/not_in_call":
                // No more activity here
                callEnded = true;
                Toast.makeText(this, R.string.inCallActivity_callIsFinished_toast, Toast.LENGTH_LONG).show();
                stopActivity(false);
                break;

            case "/od/change_hold_btn_state": {
                byte[] data = messageEvent.getData();
                String receivedStr;
                if (data != null) {
                    receivedStr = new String(data);
                    // Boolean.parseBoolean gives true only for 'true' in any letter case; any
                    // other payload, such as '1', turns hold off.
                    holdOn = Boolean.parseBoolean(receivedStr);
                    applyToggleState(holdOn, holdButton, R.drawable.ic_toolbar_hold_active, R.drawable.ic_toolbar_hold, "/odw/activate_hold", "/odw/deactivate_hold", number, true);
                }
            }
            break;
            case "/od/change_mute_btn_state": {
                byte[] data = messageEvent.getData();
                String receivedStr;
                if (data != null) {
                    receivedStr = new String(data);
                    // Parsed the same way as hold: only 'true' turns mute on, and the icon changes
                    // without echoing a request.
                    muteOn = Boolean.parseBoolean(receivedStr);
                    applyToggleState(muteOn, muteButton, R.drawable.ic_mute_active, R.drawable.ic_mute, "/odw/activate_mute", "/odw/deactivate_mute", number, true);
                }
            }
            break;
            case "/od/change_speaker_btn_state": {
                byte[] data = messageEvent.getData();
                String receivedStr;
                if (data != null) {
                    receivedStr = new String(data);
                    speakerOn = Boolean.parseBoolean(receivedStr);
                    applyToggleState(speakerOn, speakerButton, R.drawable.ic_speaker_active, R.drawable.ic_speaker, "/odw/activate_speaker", "/odw/deactivate_speaker", number, true);
                }
            }
            break;
            default:
                Log.w(logTag, "Event is discarded");
        }
    }

    /**
     * Entry point for user clicks: receivedState is false, so the new state is both shown and sent
     * to the phone.
     */
    private void setToggleState(boolean toggleState, ImageButton button, int activeResId, int inactiveResId, String pathToActivate, String pathToDeactivate, String data) {
        applyToggleState(toggleState, button, activeResId, inactiveResId, pathToActivate, pathToDeactivate, data, false);
    }

    /**
     * Shows the active or inactive icon for toggleState and, unless the state came from the phone,
     * sends pathToActivate or pathToDeactivate with the number as payload under a new connection
     * watch. Example: muteOn true from a click sends '/odw/activate_mute' and expects '/od/ok'
     * within a second.
     */
    private void applyToggleState(boolean toggleState, ImageButton button, int activeResId, int inactiveResId, String pathToActivate, String pathToDeactivate, String data, boolean receivedState) {
        if (toggleState) {
            button.setImageResource(activeResId);
            if (!receivedState) {
                startConnectionWatch(() -> {
                    WearMessenger.sendMessage(this, nodeId, pathToActivate, data == null ? null : data.getBytes());
                });
            }
        } else {
            button.setImageResource(inactiveResId);
            if (!receivedState) {
                startConnectionWatch(() -> {
                    WearMessenger.sendMessage(this, nodeId, pathToDeactivate, data == null ? null : data.getBytes());
                });
            }
        }
    }

    /**
     * The launch extras carry no fromNotif, so onCreate treats the start as fresh and only sends a
     * keep-alive.
     */
    public static void launch(Context context, String nodeId, String number, boolean local, String name) {
        Intent intent = new Intent(context, InCallActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("local", local);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void stopActivity(boolean connectionLost) {
        // Any instance may have posted notification 888 in onPause, so it is removed here.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // This runs before the base stopActivity, including when the base only schedules a retry,
        // so the notification goes away even if the screen stays.
        if (notificationManager != null) {
            notificationManager.cancel(888);
        }

        super.stopActivity(connectionLost);
    }
}
