package com.orange.phone.banner;

import java.io.Serializable;

/**
 * Immutable per-country settings. All fields are primitives, so default Java serialization covers
 * the whole object.
 */
public class SewaCountry implements Serializable {

    private final int mUssdCode;

    /* The subscribe url of the country */
    private final int mSubscribeUrl;

    /* The image to display for this country sewa */
    private final int mImageRes;

    /* The title to display for this country sewa */
    private final int mTitleRes;

    /* The sub-title to display for this country sewa */
    private final int mSubTitleRes;

    private final int mSubscribeRes;

    /* The number of call required before display */
    private final int mCallCountBeforeDisplay;

    private final long mExpirationDelay;

    /**
     * Package-private, so only classes in this package can create instances. Arguments are stored
     * exactly as given, with no checks.
     */
    SewaCountry(int ussdCode, int sewarUrl, int imageResId, int titleResId, int subtitleResId, int subscribeResId,
            int callCountResId, long delay) {
        this.mUssdCode = ussdCode;
        this.mSubscribeUrl = sewarUrl;
        this.mImageRes = imageResId;
        this.mTitleRes = titleResId;
        this.mSubTitleRes = subtitleResId;
        this.mSubscribeRes = subscribeResId;
        this.mCallCountBeforeDisplay = callCountResId;
        this.mExpirationDelay = delay;
    }

    /**
     * Package-private, unlike the other getters.
     */
    int getCallCountBeforeDisplay() {
        return mCallCountBeforeDisplay;
    }

    public long getExpirationDelay() {
        return mExpirationDelay;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public int getSubTitleRes() {
        return mSubTitleRes;
    }

    public int getSubscribeRes() {
        return mSubscribeRes;
    }

    public int getSubscribeUrl() {
        return mSubscribeUrl;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public int getUssdCode() {
        return mUssdCode;
    }

}
