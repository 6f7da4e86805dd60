/*
 * Immutable snapshot of a call's hold, mute and speaker flags plus elapsed call time, which the
 * constructor splits once into whole minutes and leftover seconds for display; equality, hashing
 * and text all use the raw time instead.
 */
package com.orange.watchcommunication.model;

import java.io.Serializable;
import java.util.Objects;

public class WatchCallStatus implements Serializable {

    private final boolean mIsOnHold;
    private final boolean mIsOnMute;
    private final boolean mIsOnSpeaker;
    /**
     * Treated as milliseconds, since both derived fields divide it by 1000 first.
     */
    private final long mCallTime;
    private final int mCallSeconds;
    private final int mCallMinutes;

    public WatchCallStatus(boolean isOnHold, boolean isOnMute, boolean isOnSpeaker, long callTime) {
        this.mIsOnHold = isOnHold;
        this.mIsOnMute = isOnMute;
        this.mIsOnSpeaker = isOnSpeaker;
        this.mCallTime = callTime;
        // The cast applies before the modulo: 125500 ms gives 125 s, and 125 % 60 = 5.
        mCallSeconds = (int) (mCallTime / 1000) % 60;
        // Minutes are never wrapped at an hour, so 125500 ms gives 2 and a 90-minute call gives
        // 90.
        mCallMinutes = (int) (mCallTime / 1000) / 60;
    }

    public int getCallMinutes() {
        return mCallMinutes;
    }

    public int getCallSeconds() {
        return mCallSeconds;
    }

    public boolean isOnHold() {
        return mIsOnHold;
    }

    public boolean isOnMute() {
        return mIsOnMute;
    }

    public boolean isOnSpeaker() {
        return mIsOnSpeaker;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WatchCallStatus)) {
            return false;
        }
        WatchCallStatus status = (WatchCallStatus) o;
        // The minute and second fields are left out because they follow from mCallTime, so 60000
        // and 60400 ms compare unequal despite both showing 1:00.
        return mIsOnHold == status.mIsOnHold && mIsOnMute == status.mIsOnMute && mIsOnSpeaker == status.mIsOnSpeaker && mCallTime == status.mCallTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIsOnHold, mIsOnMute, mIsOnSpeaker, mCallTime);
    }

    @Override
    public String toString() {
        return "WatchCallStatus{" +
                "OnHold=" + mIsOnHold +
                ", OnMute=" + mIsOnMute +
                ", OnSpeaker=" + mIsOnSpeaker +
                ", CallTimer=" + mCallTime +
                '}';
    }
}
