package com.orange.phone.lookup;

import com.orange.phone.contact.CallerInfo;

/**
 * Receives the contact found for a number, on the main thread.
 */
public interface CallerInfoListener {
    void onCallerInfoLoaded(CallerInfo callerInfo);
}
