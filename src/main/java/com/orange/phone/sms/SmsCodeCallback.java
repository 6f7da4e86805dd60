package com.orange.phone.sms;

/**
 * The callback regarding SMS retrieving results.
 */
public interface SmsCodeCallback {

    /**
     * It provides the content of the received SMS as soon as it has been successfully retrieved.
     *
     * @param message the content of the SMS
     */
    void onCodeReceived(String message);
}
