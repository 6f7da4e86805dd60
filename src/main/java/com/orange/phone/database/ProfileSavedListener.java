package com.orange.phone.database;

import app.remote.multiservice.PhoneNumber;
import externalprofile.ExternalProfileInfo;

/**
 * Any ExternalProfileInfo saved to the profile store will notify the listener
 */
public interface ProfileSavedListener {

    /**
     * Called after the row is committed, with the parsed number and saved profile.
     */
    public void onProfileSaved(final PhoneNumber normalizedNumber, final ExternalProfileInfo epi);
}
