/*
 * A single-method hook that callers implement to be told that an operation has finished.
 */
package com.orange.phone.business.alias.activity;

public interface Callback {
    void onComplete();
}
