package com.orange.phone.sms;

import android.content.Context;

/**
 * The factory of SmsRetriever.
 */
public interface SmsRetrieverFactory {

    /**
     * Instantiate a SmsRetriever
     *
     * @param context the application context
     */
    SmsRetriever createRetriever(Context context);
}
