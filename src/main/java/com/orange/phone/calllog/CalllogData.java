/*
 * Holds one call log entry in a form that can be sent in a Parcel and sorted. writeToParcel and
 * the Parcel constructor handle the fields in the same fixed order. getType folds the raw call
 * type into five categories, and equals and hashCode use those categories. compareTo sorts entries
 * newest first.
 */
package com.orange.phone.calllog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

public class CalllogData implements Parcelable, Comparable<Object> {

    public static final Parcelable.Creator<CalllogData> CREATOR = new CallLogDataCreator();

    public enum Type {MISSED, INCOMING, OUTGOING, VOICEMAIL, BLOCKED}

    private final long rowId;
    private final String number;
    private final int type;
    private final String name;
    private final long date;
    private final Drawable photo;
    private final int callFeatures;
    private final String accountLabel;

    /**
     * The reads must keep the order of writeToParcel: rowId, number, type, date, features, name,
     * accountLabel, then the bitmap.
     */
    CalllogData(Parcel in) {
        rowId = in.readLong();

        number = in.readString();
        type = in.readInt();
        date = in.readLong();
        callFeatures = in.readInt();
        name = in.readString();
        accountLabel = in.readString();

        ClassLoader bitmapLoader = getClass().getClassLoader();
        Bitmap bitmap = in.readParcelable(bitmapLoader);

        // The photo is always wrapped in a BitmapDrawable here, and the cast in writeToParcel
        // relies on that.
        photo = new BitmapDrawable(bitmap);

    }

    /**
     * Only the type category, date, name and features are compared. Rows that differ in rowId,
     * number or account label are equal, and so are a REJECTED entry and a BLOCKED entry with the
     * same other fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CalllogData data = (CalllogData) obj;

        if (getType() != data.getType()) return false;
        if (date != data.getDate()) return false;
        if (!TextUtils.equals(name, data.getName())) return false;
        return callFeatures == data.getCallFeatures();
    }

    @Override
    public int hashCode() {
        // It uses the same fields as equals; (int) date keeps only the low 32 bits of the
        // timestamp.
        int result = 0;
        result = 31 * result + getType().ordinal();
        result = 31 * result + (int) date;
        result = 31 * result + callFeatures;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public Type getType() {

        // Raw type 10 counts as blocked, and any type not listed here counts as missed.
        switch (type) {
            case Calls.INCOMING_TYPE:
                return CalllogData.Type.INCOMING;
            case Calls.OUTGOING_TYPE:
                return CalllogData.Type.OUTGOING;
            case Calls.VOICEMAIL_TYPE:
                return CalllogData.Type.VOICEMAIL;
            case 10:
            case Calls.REJECTED_TYPE:
            case Calls.BLOCKED_TYPE:
                return CalllogData.Type.BLOCKED;
            case Calls.MISSED_TYPE:
            default:
                return CalllogData.Type.MISSED;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(rowId);

        dest.writeString(number);
        dest.writeInt(type);
        dest.writeLong(date);
        dest.writeInt(callFeatures);

        dest.writeString(name);
        dest.writeString(accountLabel);

        //photo is a drawable (BitmapDrawable)
        Bitmap bitmap = ((BitmapDrawable)photo).getBitmap();
        dest.writeParcelable(bitmap, flags);

    }

    public int compareByDateDesc(CalllogData other) {
        // Negating the comparison sorts newer entries first: dates 2000 and 1000 give -1, so the
        // entry at 2000 comes first.
        return -Long.compare(date, other.getDate());
    }

    @Override
    public int compareTo(Object o) {
        // A non-CalllogData argument throws ClassCastException.
        return compareByDateDesc((CalllogData)o);
    }

    public long getDate() {
        return date;
    }

    public int getCallFeatures() {
        return callFeatures;
    }

    public String getName() {
        return name;
    }
}
