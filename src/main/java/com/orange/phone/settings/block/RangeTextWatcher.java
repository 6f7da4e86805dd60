/*
 * Keeps the save button of BlockRangeOfNumbersActivity in step with typing by forwarding the
 * ending number's text on each change.
 */
package com.orange.phone.settings.block;

import android.text.Editable;
import android.text.TextWatcher;

class RangeTextWatcher implements TextWatcher {

    final BlockRangeOfNumbersActivity activity;

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // Forwards only while the ending field is enabled. It always passes that field's current
        // text rather than the changed sequence, so the same watcher works on either field.
        if (BlockRangeOfNumbersActivity.getEndingNumberEdit(activity).isEnabled()) {
            BlockRangeOfNumbersActivity.forwardSaveButtonState(activity, BlockRangeOfNumbersActivity.getEndingNumberEdit(activity).getText().toString());
        }
    }

    RangeTextWatcher(final BlockRangeOfNumbersActivity activity) {
        this.activity = activity;
    }
}
