/*
 * Defines the callbacks for a caller-information entry being updated for a phone number, or that
 * number being removed.
 */
package com.orange.phone.database;

import app.remote.multiservice.PhoneNumber;
import app.picture.ZalviDorEntry;

public interface CallerInfoListener {
    void onCallerInfoUpdated(PhoneNumber phoneNumber, ZalviDorEntry zalviDorEntry);

    void onPhoneNumberRemoved(PhoneNumber phoneNumber);
}
