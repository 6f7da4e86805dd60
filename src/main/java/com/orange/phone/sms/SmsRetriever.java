package com.orange.phone.sms;

/**
 * The SMS retriever (wraps the Google Play SmsRetriever API).
 */
public interface SmsRetriever {

    /**
     * Start receiving SMS.
     *
     * @param callback the callback receiving SMS retrieval result
     */
    void start(SmsCodeCallback callback);

    /**
     * Stop receiving SMS.
     */
    void stop();
}
