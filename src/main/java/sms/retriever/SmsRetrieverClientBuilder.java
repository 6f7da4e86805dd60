/*
 * Builds the connection object for the API declared in SmsRetrieverClient: c creates a
 * smsclient.SmsRetrieverApiClient from the context, looper, configuration and the two callback
 * objects.
 */
package sms.retriever;

import client.ClientCallbacks;
import client.ClientFailureListener;
import clientconfig.ClientConfig;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.i_2;

final class SmsRetrieverClientBuilder extends com.google.android.gms.common.api.a_2 {
    @Override
    public final i_2 c(Context context, Looper looper, ClientConfig clientConfig, Object options, ClientCallbacks callbacks, ClientFailureListener failureListener) {
        // The options are cast to f_2 but not passed on, so a non-null options object of any other
        // type throws ClassCastException here.
        f_2 apiOptions = (f_2) options;
        return new smsclient.SmsRetrieverApiClient(context, looper, clientConfig, callbacks, failureListener);
    }
}
