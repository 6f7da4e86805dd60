/*
 * Holds the label and icon views of the call-blocking row so CallBlockingViewUpdater can restyle
 * them without looking them up again.
 */
package com.orange.phone.contact.contactcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;

class CallBlockingViewHolder {

    TextView label;
    ImageView icon;

    CallBlockingViewHolder(View callBlockingView) {
        label = callBlockingView.findViewById(R.id.call_blocking_text);
        icon = callBlockingView.findViewById(R.id.call_blocking_icon);
    }
}
