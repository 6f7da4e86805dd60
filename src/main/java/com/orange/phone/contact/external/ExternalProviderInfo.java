/*
 * Holds four strings for one messaging app's entry and moves them through a Parcel. writeToParcel
 * and the Parcel constructor use the same field order. equals and hashCode compare the same four
 * fields, so equal infos hash alike.
 */
package com.orange.phone.contact.external;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * One messaging app's entry for a contact: the app's data, the account type, the app's package and
 * its mime type. Rows of equal infos are grouped together.
 */
public class ExternalProviderInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ExternalProviderInfoCreator();

    final String providerData;
    final String accountType;
    final String packageName;
    final String mimeType;

    public ExternalProviderInfo(String providerData, String accountType, String packageName, String mimeType) {
        this.providerData = providerData;
        this.accountType = accountType;
        this.packageName = packageName;
        this.mimeType = mimeType;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; swapping two lines would
     * mix up the values of any parceled info.
     */
    ExternalProviderInfo(Parcel in) {
        providerData = in.readString();
        accountType = in.readString();
        packageName = in.readString();
        mimeType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerData);
        dest.writeString(accountType);
        dest.writeString(packageName);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExternalProviderInfo)) {
            return false;
        }
        ExternalProviderInfo other = (ExternalProviderInfo) o;
        // TextUtils.equals treats two nulls as equal, so infos with matching null fields compare
        // equal.
        return TextUtils.equals(providerData, other.providerData) && TextUtils.equals(accountType, other.accountType)
                && TextUtils.equals(packageName, other.packageName) && TextUtils.equals(mimeType, other.mimeType);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields, consistent with equals.
        return Objects.hash(providerData, accountType, packageName, mimeType);
    }

    @Override
    public String toString() {
        // providerData is left out of the text.
        return "accountType: " + accountType + " packageName: " + packageName + " mimeType: " + mimeType;
    }
}
