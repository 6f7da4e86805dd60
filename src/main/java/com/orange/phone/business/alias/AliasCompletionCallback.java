package com.orange.phone.business.alias;

/**
 * Run once an alias step has been completed.
 */
public interface AliasCompletionCallback {
    void onComplete();
}
