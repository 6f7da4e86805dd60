package com.orange.phone.sms;

import android.content.Context;

/**
 * The factory of SmsRetriever
 */
public class SmsRetrieverFactoryImpl implements SmsRetrieverFactory {

    /**
     * Instantiate a SmsRetriever
     *
     * @param context the application context
     */
    @Override
    public SmsRetriever createRetriever(Context context) {
        // Each call returns a new retriever bound to the given context; whoever starts it must
        // also stop it.
        return new SmsRetrieverImpl(context);
    }
}
