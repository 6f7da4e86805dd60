package com.orange.phone.util;

/**
 * Thrown when the subscription manager cannot be used (no READ_PHONE_STATE permission).
 */
public class SubscriptionManagerException extends Exception {

    public SubscriptionManagerException(String message) {
        super(message);
    }
}
