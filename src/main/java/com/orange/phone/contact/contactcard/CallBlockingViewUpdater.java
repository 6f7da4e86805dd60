/*
 * Sets the text, icon and accessibility description of the call-blocking row from a single enabled
 * flag.
 */
package com.orange.phone.contact.contactcard;

import android.view.View;

import com.orange.phone.R;

class CallBlockingViewUpdater {

    static void updateView(CallBlockingViewHolder callBlockingViewHolder, boolean enabled) {
        // When enabled is true the row shows the activate text with the unblocked icon; when
        // false, the deactivate text with the blocked icon. The label's parent must be a View for
        // the cast below.
        if (enabled) {
            callBlockingViewHolder.label.setText(R.string.activate_call_blocking_feature);
            // The same string is set as the content description of the label's parent, so
            // accessibility services read the whole row with the text shown on screen.
            callBlockingViewHolder.icon.setImageResource(R.drawable.ic_unblocked_call);

            ((View) callBlockingViewHolder.label.getParent()).setContentDescription(
                    callBlockingViewHolder.label.getContext().getString(R.string.activate_call_blocking_feature));
        } else {
            callBlockingViewHolder.label.setText(R.string.deactivate_call_blocking_feature);
            callBlockingViewHolder.icon.setImageResource(R.drawable.ic_blocked_call);

            ((View) callBlockingViewHolder.label.getParent()).setContentDescription(
                    callBlockingViewHolder.label.getContext().getString(R.string.deactivate_call_blocking_feature));
        }
    }
}
