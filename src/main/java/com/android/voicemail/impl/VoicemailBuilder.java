package com.android.voicemail.impl;

import android.telecom.PhoneAccountHandle;

/** Flexible voicemail builder */
public class VoicemailBuilder {

    /**
     * Boxed so build() can tell an unset field from one set to zero or false.
     */
    private Long id;
    private String number;
    private PhoneAccountHandle phoneAccount;
    private Long timestamp;
    private Long duration;
    private String sourcePackage;
    private String sourceData;
    private android.net.Uri uri;
    private Boolean read;
    private String transcription;
    private boolean hasContent;

    /** Creates and returns the voicemail Object according to given set of fields. */
    public Voicemail build() {
        // Unset values get defaults: timestamp -1, id 0, duration 0, read false. The defaults are
        // written back into this builder, so a later build() sees them as set.
        timestamp = timestamp == null ? -1 : timestamp;
        id = id == null ? 0L : id;
        duration = duration == null ? 0L : duration;
        read = read == null ? false : read;
        // number, phoneAccount, sourcePackage, sourceData, uri and transcription pass through as
        // null when unset.
        return new Voicemail(
                id,
                number,
                phoneAccount,
                timestamp,
                duration,
                sourcePackage,
                sourceData,
                uri,
                read,
                hasContent,
                transcription);
    }

    /**
     * Package-private, so only code in this package can create a builder.
     */
    VoicemailBuilder() {}

    /**
     * Set the duration of the voicemail
     *
     * @param duration of voicemail
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Set the creation time stamp of the voicemail
     *
     * @param timestamp of voicemail
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Set whether the voicemail is read or not
     *
     * @param read set true if the voicemail is read, false otherwise
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setRead(boolean read) {
        this.read = read;
        return this;
    }

    /**
     * Set the sender's number of the voicemail
     *
     * @param number of sender
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setNumber(String number) {
        this.number = number;
        return this;
    }

    /**
     * Set the phone account handle
     *
     * @param phoneAccount handle
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setPhoneAccount(PhoneAccountHandle phoneAccount) {
        this.phoneAccount = phoneAccount;
        return this;
    }

    /**
     * Set the source data of the voicemail
     *
     * @param sourceData for voicemail
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setSourceData(String sourceData) {
        this.sourceData = sourceData;
        return this;
    }

    /**
     * Set the source package of the voicemail
     *
     * @param sourcePackage package name of the voicemail
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
        return this;
    }

    /**
     * Set the long type id of the voicemail message
     *
     * @param id - voicemail message id
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Set the transcription of the voicemail
     *
     * @param transcript text contents of the voicemail
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setTranscription(String transcript) {
        this.transcription = transcript;
        return this;
    }

    /**
     * Set the content location of the voicemail
     *
     * @param uri voicemail content location
     * @return VoicemailBuilder which is set
     */
    public VoicemailBuilder setUri(android.net.Uri uri) {
        this.uri = uri;
        return this;
    }
}
