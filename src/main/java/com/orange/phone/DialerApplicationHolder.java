/*
 * Wraps a DialerApplication so code expecting an ApplicationCallback can reach it through the
 * application field.
 */
package com.orange.phone;

import callback.ApplicationCallback;

public final class DialerApplicationHolder implements ApplicationCallback {
    public final DialerApplication application;

    public DialerApplicationHolder(DialerApplication application) {
        this.application = application;
    }
}
