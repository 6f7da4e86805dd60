/*
 * Shows an incoming call on the watch, lets the user answer or reject it, and keeps the caller
 * display up to date from two sources. launch builds either a "start" intent, which sets up the
 * views, acquires a wake lock, starts a local contact lookup and registers a connection listener,
 * or a "disconnect" intent, which closes the screen when its number matches the current one. Local
 * lookup results arrive in onCallerInfoLoaded, which falls back to requestCallerInfo when no name
 * is found; that method, also triggered by onDataChanged, reads the "/od/caller_info" data item
 * and renders it in updateCallerInfo. Incoming messages clear the default-dialer flag or close the
 * screen, and both buttons report to the connected node before finishing through stopActivity.
 */
package com.orange.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.wearable.activity.WearableActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import wear.common.util.PermissionHelper;
import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.orange.phone.R;
import com.orange.phone.contact.CallerInfo;
import com.orange.phone.lookup.CallerInfoListener;
import com.orange.phone.lookup.ContactLookupTask;
import com.orange.watchcommunication.model.AnsweredCallInfo;
import com.orange.watchcommunication.model.WatchCallerInfo;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays information about an incoming call + Allows user to accept or reject it
 */
public class ReceivingCallActivity extends WearableActivity implements DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener, CallerInfoListener {
    static final String TAG = ReceivingCallActivity.class.getSimpleName();

    /**
     * A null nodeId is read by both click listeners as "phone app not reachable", in which case
     * they send nothing and only close the screen.
     */
    String phoneNumber;
    String nodeId;
    /**
     * Stays true until a "/od/not_default_dialer" message arrives; once false, both buttons only
     * close the screen.
     */
    private boolean isDefaultDialer = true;
    private TextView callerNameView;
    private ImageView callerImageView;
    private String callerName;
    private PowerManager.WakeLock wakeLock;
    /**
     * The four category flags below are set only by updateCallerInfo and are never reset to false,
     * so they carry into the answer message whatever the remote caller info last reported.
     */
    private boolean isContact;
    private boolean isMalicious;
    private boolean isTelemarketing;
    private boolean isAcceptable;
    /**
     * Set only by onCallerInfoLoaded when the local lookup finds a name, unlike isContact, which
     * comes from the remote data.
     */
    private boolean contactKnown;

    /**
     * The in-call screen is launched before the answer message is sent; if toJson yields null the
     * message is skipped but the in-call screen still opens, and the screen always closes
     * afterwards.
     */
    private View.OnClickListener answerClickListener = v -> {
        boolean phoneAppInstalled = nodeId != null;
        Log.d(TAG, "Answer clicked: IsDefaultDialer=" + isDefaultDialer + " phoneAppInstalled=" + phoneAppInstalled);
        CallStats.getInstance().onAnswerClicked();
        if (isDefaultDialer && phoneAppInstalled) {
            InCallActivity.launch(ReceivingCallActivity.this, nodeId, phoneNumber, contactKnown, callerName);
            JSONObject data = new AnsweredCallInfo(phoneNumber, isContact, isMalicious, isTelemarketing, isAcceptable, contactKnown).toJson();
            if (null != data) {
                WearMessenger.sendMessage(ReceivingCallActivity.this, nodeId, "/odw/answer", data.toString().getBytes());
            }
        }
        stopActivity();
    };

    /**
     * For a hidden number the reject message is sent with a null payload rather than empty bytes.
     */
    private View.OnClickListener hangUpClickListener = v -> {
        boolean phoneAppInstalled = nodeId != null;
        Log.d(TAG, "HangUp clicked: IsDefaultDialer=" + isDefaultDialer + " phoneAppInstalled=" + phoneAppInstalled);
        CallStats.getInstance().onHangUpClicked();
        if (isDefaultDialer && phoneAppInstalled) {
            AskReminderOrBlockActivity.launch(ReceivingCallActivity.this, nodeId, phoneNumber);
            WearMessenger.sendMessage(ReceivingCallActivity.this, nodeId, "/odw/reject", phoneNumber == null ? null : phoneNumber.getBytes());
        }
        stopActivity();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_call);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on as the call arrives; the lock is held
            // until onDestroy, which checks for the null set when the power service is missing.
            this.wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            this.wakeLock.acquire();
        } else {
            this.wakeLock = null;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        // The wake lock above is acquired for every action, including a first "disconnect" intent
        // that finishes at once; onDestroy still releases it.
        if ("start".equals(action)) {

            phoneNumber = getIntent().getStringExtra("number");
            Log.d(TAG, "onCreate " + phoneNumber);

            callerNameView = findViewById(R.id.callerNameOrNumber);
            callerImageView = findViewById(R.id.imgReceivedData);

            // A null or empty number shows the private-number label and skips the lookup, since
            // there is nothing to match.
            boolean numberHidden = TextUtils.isEmpty(phoneNumber);
            callerNameView.setText(numberHidden ? getString(R.string.privateNumber_label) : phoneNumber);
            findViewById(R.id.answer).setOnClickListener(answerClickListener);
            findViewById(R.id.hangup).setOnClickListener(hangUpClickListener);

            if (!numberHidden) {
                // The lookup still runs without permissions; the toast only warns the user.
                if (!PermissionHelper.hasPermissions(this)) {
                    Toast.makeText(this, getString(R.string.appDoesntWorksWithoutPermissions_toast), Toast.LENGTH_LONG).show();
                }
                // Results come back through this activity's onCallerInfoLoaded.
                new ContactLookupTask(phoneNumber, true, this).execute(this);
            }

            WearMessenger.registerConnectionListener(this, new ConnectionListener(this));
        } else if (!handleDisconnectIntent(intent)) {
            Log.e(TAG, "Unexpected action " + action);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        WearMessenger.stopListening(this);
        if (null != wakeLock) {
            wakeLock.release();
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        Log.d(TAG, "onNewIntent");
        // Only disconnect intents are handled here; a second "start" intent is ignored and the
        // screen keeps showing the first number.
        handleDisconnectIntent(newIntent);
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
    public void onDataChanged(DataEventBuffer dataEvents) {

        for (DataEvent evt : dataEvents) {
            // Deleted items are skipped; a change re-fetches all data items rather than reading
            // the changed item directly.
            if (evt.getType() != DataEvent.TYPE_CHANGED) {
                continue;
            }

            if ("/od/caller_info".equals(evt.getDataItem().getUri().getPath())) {
                Log.d(TAG, "onDataChanged: caller info received");
                requestCallerInfo();
            }
        }
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {

        String message = messageEvent.getPath();
        if (message == null) {
            return;
        }

        Log.d(TAG, "onMessageReceived " + message);

        // "/od/ok" is accepted silently; any other unknown path is only logged.
        switch (message) {
            case "/od/not_default_dialer":
                isDefaultDialer = false;
                break;
            case "/od/call_answered_from_phone":
            case "/od/call_disconnected":
                stopActivity();
                break;
            case "/od/ok":
                break;
            default:
                Log.w(TAG, "Event discarded");
                break;
        }
    }

    public void requestCallerInfo() {
        // The fetch is asynchronous, so the UI updates later on success.
        Wearable.getDataClient(this).getDataItems().addOnSuccessListener(dataItemBuffer -> updateCallerInfo(dataItemBuffer));
    }

    /**
     * Each "/od/caller_info" item is rendered through one of three branches: known contact, spam
     * category, or no information.
     */
    public void updateCallerInfo(DataItemBuffer dataItems) {

        for (DataItem event : dataItems) {
            if ("/od/caller_info".equals(event.getUri().getPath())) {
                DataMap dataMap = DataMapItem.fromDataItem(event).getDataMap();
                Log.d(TAG, dataMap.toString());
                String jsonString = dataMap.getString("caller");
                try {
                    // A parse failure is only logged, leaving the views as they were.
                    WatchCallerInfo callerInfo = WatchCallerInfo.fromJson(jsonString);
                    Log.d(TAG, "updateUi " + callerInfo);
                    TextView descView = findViewById(R.id.spamDescription);

                    if (callerInfo.isContact()) {
                        callerName = callerInfo.getName();
                        isContact = true;
                        callerNameView.setText(callerName);
                        callerImageView.setBackground(getDrawable(R.drawable.shape_round));
                        callerImageView.setImageResource(R.drawable.icn_category_default);
                        descView.setVisibility(View.GONE);
                    } else if (callerInfo.hasSpamInfo()) {
                        String description;
                        // Category order: malicious, telemarketing, acceptable
                        switch (callerInfo.getCategory().ordinal()) {
                            // An ordinal outside 0 to 2 falls to the default text and leaves the
                            // image and category flags unchanged.
                            case 0:
                                description = callerInfo.isUserReported() ? getString(R.string.userReportedAs, getString(R.string.maliciousCategory)) : getString(R.string.potentiallyScam);
                                callerImageView.setImageResource(R.drawable.ic_malicious);
                                isMalicious = true;
                                break;
                            case 1:
                                description = callerInfo.isUserReported() ? getString(R.string.userReportedAs, getString(R.string.telemarketingCategory)) : getString(R.string.potentiallyTelemarketing);
                                callerImageView.setImageResource(R.drawable.ic_telemarketing);
                                isTelemarketing = true;
                                break;
                            case 2:
                                callerImageView.setImageResource(R.drawable.ic_approved);
                                description = callerInfo.isUserReported() ? getString(R.string.userReportedAs, getString(R.string.acceptableCategory)) : getString(R.string.potentiallyAcceptable);
                                isAcceptable = true;
                                break;
                            default:
                                description = getString(R.string.noInfoSoPotentiallyAcceptable);
                                break;
                        }
                        descView.setText(description);
                        descView.setVisibility(View.VISIBLE);
                        callerName = callerInfo.getName();
                        // When the remote info has no name, its number is shown instead.
                        callerNameView.setText(null == callerName ? callerInfo.getNumber() : callerName);
                    } else {
                        callerImageView.setImageResource(R.drawable.icn_avatar_default);
                        descView.setText(R.string.noInfoSoPotentiallyAcceptable);
                        descView.setVisibility(View.VISIBLE);
                        callerName = callerInfo.getName();
                        callerNameView.setText(null == callerName ? callerInfo.getNumber() : callerName);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException occurred", e);
                }
            }
        }

        // The buffer must be released once read; updateCallerInfo owns it after requestCallerInfo
        // hands it over.
        dataItems.release();
    }

    private boolean handleDisconnectIntent(Intent newIntent) {
        // Returns true for every "disconnect" intent, matched or not; a mismatch calls finish
        // directly, skipping the pending-request cancel and stats of stopActivity, so for a
        // current "123" a disconnect for "456" still closes the screen.
        if ("disconnect".equals(newIntent.getAction())) {
            String newNumber = newIntent.getStringExtra("number");
            if (Objects.equals(newNumber, phoneNumber)) {
                stopActivity();
            } else {
                Log.w(TAG, "Disconnect number " + newNumber + " does not match current one: " + phoneNumber);
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Stops the activity
     */
    private void stopActivity() {
        Log.d(TAG, "Stop activity");
        WearMessenger.cancelPendingRequests(this);
        CallStats.getInstance().onActivityStopped();
        finish();
    }

    public static void launch(Context context, String phoneNumber, boolean disconnect) {
        Intent intent = new Intent(context, ReceivingCallActivity.class);
        intent.setAction(disconnect ? "disconnect" : "start");
        intent.putExtra("number", phoneNumber);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCallerInfoLoaded(CallerInfo callerInfo) {
        // The lookup can finish after the screen has closed, so late results are dropped.
        if (!isFinishing() && !isDestroyed()) {
            String displayName = callerInfo.getName();
            if (null != displayName) {
                callerName = displayName;
                contactKnown = true;
                callerNameView.setText(displayName);
                Bitmap photoRaw = callerInfo.getPhoto();
                if (null != photoRaw) {
                    // The width is passed as both target dimensions, so a 200x300 photo is
                    // requested at 200x200.
                    callerImageView.setImageBitmap(WearMessenger.scaleBitmap(photoRaw, photoRaw.getWidth(), photoRaw.getWidth()));
                } else {
                    callerImageView.setImageResource(R.drawable.icn_avatar_default);
                }
            } else {
                // With no local name, pending requests are cancelled and the remote caller info is
                // fetched instead.
                WearMessenger.cancelPendingRequests(this);
                requestCallerInfo();
            }
        }
    }

}
