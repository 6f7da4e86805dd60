/*
 * Callback for selection dialogs that reports the chosen row position or that the dialog was
 * cancelled.
 */
package com.orange.phone.interactions;

public interface PhoneSelectionListener {
    void onItemSelected(int position);
    void onCancelled();
}
