/*
 * Immutable, serializable description of a caller, built either directly or by fromJson from the
 * JSON the phone writes. Equality compares all seven fields, and hashCode hashes the same seven,
 * so two instances parsed from identical JSON are equal and hash alike. The getters use different
 * names from the fields: for example, isContact reads the local-contact flag and hasSpamInfo reads
 * the spam flag.
 */
package com.orange.watchcommunication.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.orange.phone.spam.SpamTypeEnum;

import java.io.Serializable;
import java.util.Objects;

public class WatchCallerInfo implements Serializable {

    private final String mNumber;

    private final boolean mZalviDorContact;

    private final String mNameToDisplay;

    private final boolean mSpam;

    /**
     * Null when the JSON carries no spamType.
     */
    private final SpamTypeEnum mSpamType;

    private final boolean mUserChoice;

    private final boolean mLocalContact;

    public WatchCallerInfo(String number, boolean zalviDorContact,
                           String nameToDisplay, boolean isSpam,
                           SpamTypeEnum spamType, boolean userChoice,
                           boolean localContact) {
        mNumber = number;
        mZalviDorContact = zalviDorContact;
        mNameToDisplay = nameToDisplay;
        mSpam = isSpam;
        mSpamType = spamType;
        mUserChoice = userChoice;
        mLocalContact = localContact;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances compare equal, and a null argument returns false
        // here.
        if (!(o instanceof WatchCallerInfo)) return false;
        WatchCallerInfo that = (WatchCallerInfo) o;
        // Enum constants are singletons, so the spam type is compared with ==. The strings go
        // through Objects.equals, which also treats two nulls as equal.
        return mZalviDorContact == that.mZalviDorContact &&
                mSpam == that.mSpam &&
                mUserChoice == that.mUserChoice &&
                mLocalContact == that.mLocalContact &&
                Objects.equals(mNumber, that.mNumber) &&
                Objects.equals(mNameToDisplay, that.mNameToDisplay) &&
                mSpamType == that.mSpamType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNumber, mZalviDorContact, mNameToDisplay,
                mSpam, mSpamType, mUserChoice, mLocalContact);
    }

    @Override
    public String toString() {
        return "WatchCallInfo{" +
                "Number='" + mNumber + '\'' +
                ", ZalviDorContact=" + mZalviDorContact +
                ", NameToDisplay='" + mNameToDisplay + '\'' +
                ", Spam=" + mSpam +
                ", SpamType=" + mSpamType +
                ", UserChoice=" + mUserChoice +
                ", LocalContact=" + mLocalContact +
                '}';
    }

    /**
     * Reads the caller as the phone writes it: number, zalviDorContact, nameToDisplay, spam,
     * spamType (a SpamTypeEnum name, absent when unknown), userChoice and localContact.
     */
    public static WatchCallerInfo fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // A missing key gives null rather than an empty string, which keeps the null check below
        // meaningful. valueOf must match a constant name exactly; any other text throws
        // IllegalArgumentException, which fromJson does not catch.
        String spamType = object.optString("spamType", null);
        // optBoolean yields false for any absent flag, so a bare {} parses to a caller with a null
        // number, name and type and every flag false.
        return new WatchCallerInfo(object.optString("number", null), object.optBoolean("zalviDorContact"),
                object.optString("nameToDisplay", null), object.optBoolean("spam"),
                spamType == null ? null : SpamTypeEnum.valueOf(spamType), object.optBoolean("userChoice"),
                object.optBoolean("localContact"));
    }

    public String getNumber() {
        return mNumber;
    }

    public String getName() {
        return mNameToDisplay;
    }

    public boolean isContact() {
        return mLocalContact;
    }

    public boolean hasSpamInfo() {
        return mSpam;
    }

    public SpamTypeEnum getCategory() {
        return mSpamType;
    }

    public boolean isUserReported() {
        return mUserChoice;
    }
}
