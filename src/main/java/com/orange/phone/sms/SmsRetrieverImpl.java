/*
 * Waits for an SMS through the Play services SMS Retriever API. start registers a receiver for the
 * retrieved broadcast, then starts the retriever client, whose success and failure callbacks do
 * nothing. The receiver forwards the message text to the callback only on a success status with a
 * non-null message. stop unregisters the receiver.
 */
package com.orange.phone.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * The SMS retriever (wraps the Google Play SmsRetriever API).
 * <p>
 * It registers an SMS listener as soon as the start method is called and starts the
 * Google Play SMS retriever.
 */
class SmsRetrieverImpl implements SmsRetriever {
    private static final String TAG = "g";

    private final Context context;
    private BroadcastReceiver receiver;

    SmsRetrieverImpl(Context context) {
        this.context = context;
    }

    @Override
    public void start(final SmsCodeCallback callback) {
        // Intents without extras, with a non-success status such as a timeout, or without a
        // message are ignored silently.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                Status status = (Status) extras.get(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS);
                if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    String sms = (String) extras.get(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (sms != null) {
                        callback.onCodeReceived(sms);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");

        // The receiver is registered before the retriever starts, so it is in place before any
        // result can be broadcast. Only senders holding the SEND permission can deliver to it.
        context.registerReceiver(receiver, filter,
                "com.google.android.gms.auth.api.phone.permission.SEND", null);

        Task<Void> task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context).startSmsRetriever();

        task.addOnSuccessListener(SmsRetrieverImpl::onRetrieverSuccess);
        task.addOnFailureListener(SmsRetrieverImpl::onRetrieverFailure);
    }

    @Override
    public void stop() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so stop must follow start and run only once per start.
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    static String getTag() {
        return TAG;
    }

    private static void onRetrieverFailure(Exception e) {
    }

    private static void onRetrieverSuccess(Void v) {
    }
}
