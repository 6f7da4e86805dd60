/*
 * Lets callers get an SmsRetrieverClient without naming its class; each call returns a new
 * smsclient.SmsRetrieverClientImpl for the given context.
 */
package sms.retriever;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public final class SmsRetrieverFactory {

    @RecentlyNonNull
    public static SmsRetrieverClient create(@RecentlyNonNull Context context) {
        return new smsclient.SmsRetrieverClientImpl(context);
    }
}
