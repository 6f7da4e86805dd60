package com.orange.phone.util;

/**
 * The phone accounts could not be read: no permission, or no telecom service.
 */
class PhoneAccountException extends Exception {

    PhoneAccountException(String message) {
        super(message);
    }
}
