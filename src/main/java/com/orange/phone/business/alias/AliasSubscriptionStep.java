/*
 * Names the subscription steps of the alias service, each with a fixed int value, and maps a
 * stored value back to its step.
 */
package com.orange.phone.business.alias;

import android.util.SparseArray;

/**
 * Keep all the different subscription steps for alias service.
 */
public enum AliasSubscriptionStep {
    UNDEFINED(0),
    USER_NUMBER(1),
    AUTH_USER_NUMBER(2),
    USER_AUTHENTICATED(3),
    AUTH_ALIAS(4),
    /**
     * Value 5 is not used, so fromValue(5) throws IllegalArgumentException.
     */
    ACTIVATE_REQUEST(6),
    DELETED_BY_USER(7),
    DELETED_BY_NETWORK(8);

    private static SparseArray stepsByValue = new SparseArray();

    static {
        AliasSubscriptionStep[] steps = values();
        int length = steps.length;
        for (int i = 0; i < length; ++i) {
            AliasSubscriptionStep step = steps[i];
            stepsByValue.put(step.getValue(), step);
        }
    }

    private final int mValue;

    private AliasSubscriptionStep(int value) {
        mValue = value;
    }

    public static AliasSubscriptionStep fromValue(int value) {
        AliasSubscriptionStep step = (AliasSubscriptionStep) stepsByValue.get(value);
        if (step == null) {
            throw new IllegalArgumentException(
                    "No enum const class " + AliasSubscriptionStep.class.getName() + "." + value);
        }
        return step;
    }

    public final int getValue() {
        return mValue;
    }
}
