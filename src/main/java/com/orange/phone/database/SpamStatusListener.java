/*
 * Receives notice when a phone number's spam status is saved or removed.
 */
package com.orange.phone.database;

import app.remote.multiservice.PhoneNumber;
import spam.SpamStatus;

public interface SpamStatusListener {

    void onSpamSaved(PhoneNumber phoneNumber, SpamStatus status);

    void onSpamRemoved(PhoneNumber phoneNumber);

}
