/*
 * Holds the label, icon and container views of a row, and hides one child view when the holder is
 * created, so that view starts hidden in each row built through it.
 */
package com.orange.phone.contact.contactcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CallRowViewHolder {

    final View root;
    final TextView label;
    final ImageView icon;
    final RelativeLayout container;

    CallRowViewHolder(View v) {
        this.root = v;
        this.label = (TextView) v.findViewById(2131362284);
        this.icon = (ImageView) v.findViewById(2131362282);
        v.findViewById(2131362288).setVisibility(View.GONE);
        this.container = (RelativeLayout) v.findViewById(2131362798);
    }

}
