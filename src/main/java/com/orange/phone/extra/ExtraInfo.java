/*
 * Serializable value holder for one extra_info row. It is keyed by the international number and
 * carries a timestamp plus an optional display name, text and image path, all read only through
 * getters.
 */
package com.orange.phone.extra;

import java.io.Serializable;

public class ExtraInfo implements Serializable {

    private String mInternationalNumber;
    private long mTimestamp;
    private String mDisplayName;
    private String mExtraText;
    private String mImagePath;

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getExtraText() {
        return mExtraText;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getInternationalNumber() {
        return mInternationalNumber;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        // Builds a debug string with each text field in single quotes, so a null field prints as
        // 'null'.
        StringBuilder sb = new StringBuilder();
        sb.append("ExtraInfo{");
        sb.append("mInternationalNumber='").append(mInternationalNumber).append('\'');
        sb.append(", mTimestamp=").append(mTimestamp);
        sb.append(", mDisplayName='").append(mDisplayName).append('\'');
        sb.append(", mExtraText='").append(mExtraText).append('\'');
        sb.append(", mImagePath='").append(mImagePath).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
