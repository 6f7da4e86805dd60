/*
 * Value key pairing an MCC and a number. equals and hashCode both use the two fields through
 * Objects, so null fields are allowed and equal instances hash alike, as a hash map key requires.
 */
package com.orange.incallui;

import java.util.Objects;

/**
 * A number as dialled from a country (its MCC), compared by value.
 */
final class CacheLoadCallback {

    private final String mcc;
    private final String number;

    CacheLoadCallback(String mcc, String number) {
        this.mcc = mcc;
        this.number = number;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null.
        if (!(other instanceof CacheLoadCallback)) {
            return false;
        }
        CacheLoadCallback that = (CacheLoadCallback) other;
        return Objects.equals(mcc, that.mcc) && Objects.equals(number, that.number);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mcc, number);
    }
}
