/*
 * Caches the views of one contact card entry row, looked up once from the row view so binding code
 * can reach them without searching again.
 */
package com.orange.phone.contact.contactcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;

class ContactCardViewHolder2 {
    View rootView;
    ImageView icon;
    TextView primaryText;
    TextView secondaryText;
    RelativeLayout container;

    ContactCardViewHolder2(View view) {
        rootView = view;
        primaryText = view.findViewById(R.id.contact_card_entry_primary_text);
        secondaryText = view.findViewById(R.id.contact_card_entry_secondary_text);
        // Long secondary text is cut at its end with an ellipsis.
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        container = view.findViewById(R.id.main_entry_container);
        icon = view.findViewById(R.id.entry_icon);
    }
}
