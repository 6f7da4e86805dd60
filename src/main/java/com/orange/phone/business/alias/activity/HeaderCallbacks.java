/*
 * Text watcher that passes the user-number field's whole text to
 * AliasEnterUserNumberActivity.validateNumber after every change; the other two hooks do nothing.
 */
package com.orange.phone.business.alias.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the user number again each time its text changes.
 */
class HeaderCallbacks implements TextWatcher {
    private final AliasEnterUserNumberActivity activity;

    HeaderCallbacks(AliasEnterUserNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once the edit is applied, so an emptied field passes an empty string.
        activity.validateNumber(s.toString());
    }
}
