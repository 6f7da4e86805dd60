/*
 * Mirrors the code field of AliasAuthenticateNumberActivity into its per-character views on every
 * edit, clears the error display once input exists, and submits when four characters are reached.
 */
package com.orange.phone.business.alias.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AuthCodeTextWatcher implements TextWatcher {
    final AliasAuthenticateNumberActivity activity;

    AuthCodeTextWatcher(AliasAuthenticateNumberActivity activity) {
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
        final Editable input = activity.codeEdit.getText();
        // Every code view is cleared first so deleted characters vanish, and then each remaining
        // character is written to the view at its index. The input must not be longer than the
        // code view array.
        AliasAuthenticateNumberActivity.resetCodeViews(activity);
        int length = input.length();
        for (int i = 0; i < length; i++) {
            AliasAuthenticateNumberActivity.getCodeViews(activity)[i].setText(Character.toString(input.charAt(i)));
        }
        if (length > 0) {
            activity.hideErrorMessage();
            activity.errorText.setVisibility(View.INVISIBLE);
        }
        AliasAuthenticateNumberActivity.storeCode(activity, input.toString());
        // Submission fires only at exactly length 4, after storeCode has recorded the same text.
        // For example, typing "1234" submits on the fourth key.
        if (length == 4) {
            activity.submitCode();
        }
    }
}
