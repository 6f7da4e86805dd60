/*
 * Defines the callbacks that PremiumNumberDatabase fires after it commits a save or a removal of a
 * number's premium-rate information.
 */
package com.orange.phone.database;

import app.remote.multiservice.PhoneNumber;

import com.orange.phone.premiumnumber.PremiumNumberInfo;

public interface PremiumNumberChangeListener {
    void onPhoneNumberRemoved(PhoneNumber phoneNumber);

    void onPremiumInfoUpdated(PhoneNumber phoneNumber, PremiumNumberInfo premiumNumberInfo);
}
