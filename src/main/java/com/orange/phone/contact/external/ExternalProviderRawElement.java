/*
 * Holds one account entry of an external provider, an id and a display number, and can be passed
 * through a Parcel.
 */
package com.orange.phone.contact.external;

import android.os.Parcel;
import android.os.Parcelable;

public class ExternalProviderRawElement implements Parcelable {

    private String id;
    private String displayNumber;

    public static final Parcelable.Creator CREATOR = new ExternalProviderRawElementCreator();

    public ExternalProviderRawElement(String id, String displayNumber) {
        this.id = id;
        this.displayNumber = displayNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written before the display number, and the Parcel constructor below reads them
        // in that same order.
        dest.writeString(id);
        dest.writeString(displayNumber);
    }

    ExternalProviderRawElement(Parcel in) {
        id = in.readString();
        displayNumber = in.readString();
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Used by ExternalProviderData.toString, where each element appears in parentheses, for
        // example "(id: 7 displayNumber: 555)".
        return "id: " + id + " displayNumber: " + displayNumber;
    }

}
