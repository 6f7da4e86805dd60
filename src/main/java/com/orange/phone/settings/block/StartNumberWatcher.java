/*
 * A TextWatcher on the starting number field of BlockRangeOfNumbersActivity. It asks the activity
 * to redraw its range preview whenever that text changes.
 */
package com.orange.phone.settings.block;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the range preview from the starting field's text on each change of it.
 */
class StartNumberWatcher implements TextWatcher {

    final BlockRangeOfNumbersActivity activity;

    StartNumberWatcher(final BlockRangeOfNumbersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    /**
     * Only this hook acts, and the before and after hooks are empty. The text is read again from
     * the field through the activity rather than taken from charSequence.
     */
    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        BlockRangeOfNumbersActivity.forwardRangePreview(activity, BlockRangeOfNumbersActivity.getStartingNumberEdit(activity).getText().toString());
    }
}
