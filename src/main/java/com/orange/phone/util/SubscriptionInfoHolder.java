/*
 * Pairs a SubscriptionInfo with a SIM state so snapshots can be compared: two holders are equal
 * when their subscription ids and SIM states match. toString prints the same two values.
 */
package com.orange.phone.util;

import android.telephony.SubscriptionInfo;

public class SubscriptionInfoHolder {

    private final SubscriptionInfo subscriptionInfo;
    private final int simState;

    public SubscriptionInfoHolder(SubscriptionInfo aSubscriptionInfo, int aSimState) {
        subscriptionInfo = aSubscriptionInfo;
        simState = aSimState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionInfoHolder that = (SubscriptionInfoHolder) o;

        // Other SubscriptionInfo fields, such as the display name, play no part in equality.
        return (simState == that.simState) && (subscriptionInfo.getSubscriptionId() == that.subscriptionInfo.getSubscriptionId());
    }

    @Override
    public String toString() {
        return "SubscriptionInfoHolder{" +
                "Info=" + subscriptionInfo.getSubscriptionId() +
                ", SimState=" + simState +
                '}';
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscriptionInfo;
    }

    public int getSimState() {
        return simState;
    }

}
