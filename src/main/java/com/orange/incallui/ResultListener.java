package com.orange.incallui;

/**
 * ResultListener
 */
public interface ResultListener {
    /**
     * Method called when the message is processed.
     */
    void onResult(int status, Object data, CallContactInfo callContactInfo);
}
