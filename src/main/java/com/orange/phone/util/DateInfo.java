/*
 * Carries the country and time zone derived for a phone number, and formats the current time in
 * that zone for display. DateTimeUtils.getNumberDateInfo fills the public fields, and any of them
 * may stay null when the number could not be resolved. Instances travel between Android components
 * as a Parcelable, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order. The two change checks compare the stored country with the country ISO held by
 * NumberInfoCache.
 */
package com.orange.phone.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.remote.multiservice.NumberInfoCache;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is a data wrapper to provide useful information easily.
 */
public class DateInfo implements Parcelable {

    /**
     * ISO code of the country or null Ex. "FR"
     */
    public String countryCode;
    /**
     * Name of the country or null Ex. "France"
     */
    public String countryName;
    /**
     * Time zone of the country or null
     */
    public TimeZone timeZone;

    /**
     * Leaves every field null; callers in this package assign them afterwards.
     */
    DateInfo() {
    }

    /**
     * Returns null when no zone is known. Otherwise it formats the current instant as a short time
     * in that zone.
     */
    private String formatTimeInZone(TimeZone timeZone) {
        if (timeZone != null) {
            // The Calendar's UTC zone does not change the instant that getTime returns, so only
            // the formatter's zone affects the output.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date currentLocalTime = cal.getTime();
            DateFormat date = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
            // The displayed wall-clock time comes from this zone, not from the device zone.
            date.setTimeZone(timeZone);
            return date.format(currentLocalTime);
        }
        return null;
    }

    @Override
    public String toString() {
        // Unset fields print as "null", and the time part is "null" when timeZone is null.
        return "C: " + countryCode + " / " + countryName + " D: " + getLocalTimeText();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the reads in DateInfo(Parcel), or the fields are swapped when
        // the object is unparcelled.
        out.writeString(countryCode);
        out.writeString(countryName);
        // TimeZone is Serializable, so it is written whole and a null is read back as null.
        out.writeSerializable(timeZone);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DateInfo createFromParcel(Parcel in) {
            return new DateInfo(in);
        }

        @Override
        public DateInfo[] newArray(int size) {
            return new DateInfo[size];
        }
    };

    DateInfo(Parcel in) {
        countryCode = in.readString();
        countryName = in.readString();
        // Reads back in the same order as writeToParcel: code, name, zone.
        timeZone = (TimeZone) in.readSerializable();
    }

    /**
     * @return mean local time
     */
    public String getLocalTimeText() {
        return formatTimeInZone(timeZone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns false when no country was resolved. Otherwise TextUtils.equals does an exact,
     * case-sensitive comparison with the cached ISO, and a null cached value counts as a change.
     */
    public boolean isCountryChanged(Context context) {
        return countryCode != null && !TextUtils.equals(countryCode, NumberInfoCache.getInstance(context).getCountryIso());
    }

    public boolean isTimeZoneChanged(Context context) {
        // Compares no zones: it is true only when a zone is known and the country differs.
        return timeZone != null && isCountryChanged(context);
    }
}
