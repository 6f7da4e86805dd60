/*
 * Holds one voicemail call-log row, as read by CallLogVoicemailSource, in final fields. Equality
 * and hashing use only the number, account name, account id and date. The URIs, presentation,
 * transcription and country code are ignored, so two rows that differ only in those fields count
 * as the same entry.
 */
package com.orange.phone.calllog;

import android.net.Uri;

import java.util.Objects;

public final class VoicemailEntry {

    final Uri callUri;
    public final Uri voicemailUri;
    public final String number;
    public final int presentation;
    final String accountName;
    final String accountId;
    public final String transcription;
    public final String countryIso;
    final long date;

    VoicemailEntry(Uri callUri, Uri voicemailUri, String number, int presentation, String accountName, String accountId, String transcription, String countryIso, long date) {
        this.callUri = callUri;
        this.voicemailUri = voicemailUri;
        this.number = number;
        this.presentation = presentation;
        this.accountName = accountName;
        this.accountId = accountId;
        this.transcription = transcription;
        this.countryIso = countryIso;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VoicemailEntry)) return false;

        VoicemailEntry entry = (VoicemailEntry) o;

        // Objects.equals makes a null number or account field equal only to another null.
        if (date != entry.date) return false;
        if (!Objects.equals(number, entry.number)) return false;
        if (!Objects.equals(accountName, entry.accountName)) return false;
        return Objects.equals(accountId, entry.accountId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal entries hash alike. A null
        // field contributes 0, and the long date folds its high 32 bits into the low ones before
        // the int cast.
        int result = number != null ? number.hashCode() : 0;
        result = 31 * result + (accountName != null ? accountName.hashCode() : 0);
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (int) (date ^ (date >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "NewCall{" +
                "number='" + number + '\'' +
                ", accountName='" + accountName + '\'' +
                ", accountId='" + accountId + '\'' +
                '}';
    }
}
