/*
 * All fields are public and final, so a Voicemail cannot change once built, and callers read the
 * fields directly rather than through getters.
 */
package com.android.voicemail.impl;

import android.net.Uri;
import android.telecom.PhoneAccountHandle;

/** One voicemail, as VoicemailBuilder makes it. */
public class Voicemail {

    public final long id;
    public final String number;
    public final PhoneAccountHandle phoneAccount;
    public final long timestamp;
    public final long duration;
    public final String sourcePackage;
    public final String sourceData;
    public final Uri uri;
    public final boolean read;
    public final boolean hasContent;
    public final String transcription;

    /**
     * Package-private, so only code in this package can create one; every argument is stored as
     * given, and reference arguments are not checked for null.
     */
    Voicemail(long id, String number, PhoneAccountHandle phoneAccount, long timestamp, long duration,
              String sourcePackage, String sourceData, Uri uri, boolean read, boolean hasContent,
              String transcription) {
        this.id = id;
        this.number = number;
        this.phoneAccount = phoneAccount;
        this.timestamp = timestamp;
        this.duration = duration;
        this.sourcePackage = sourcePackage;
        this.sourceData = sourceData;
        this.uri = uri;
        this.read = read;
        this.hasContent = hasContent;
        this.transcription = transcription;
    }
}
