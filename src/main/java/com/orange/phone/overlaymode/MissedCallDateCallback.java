/*
 * Reports the result of a delayed missed-call lookup: onFound receives the row's date, and
 * onNotFound is called otherwise.
 */
package com.orange.phone.overlaymode;

public interface MissedCallDateCallback {
    void onNotFound();

    void onFound(long date);
}
