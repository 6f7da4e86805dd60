package com.orange.phone.calllog;

import android.net.Uri;

/**
 * A new voicemail of the call log, as the voicemail notification shows it.
 */
public final class VoicemailCallData {

    final Uri callUri;
    /** The voicemail's own uri. */
    final Uri uri;
    final String number;
    final int presentation;
    final String accountName;
    final String accountId;
    final String transcription;

    VoicemailCallData(Uri callUri, Uri uri, String number, int presentation, String accountName,
                      String accountId, String transcription) {
        this.callUri = callUri;
        this.uri = uri;
        this.number = number;
        this.presentation = presentation;
        this.accountName = accountName;
        this.accountId = accountId;
        this.transcription = transcription;
    }
}
