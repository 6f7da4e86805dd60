package com.orange.phone.contact.contactcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;

/**
 * Looks up once the views of a text row of the contact card: its title, subtitle and icon, and
 * the view that takes the row's clicks.
 */
class TextDataViewHolder {

    final View rootView;
    final TextView titleView;
    final TextView subtitleView;
    final ImageView iconView;
    final View actionView;

    TextDataViewHolder(View view) {
        rootView = view;
        titleView = view.findViewById(R.id.contactcard_name);
        subtitleView = view.findViewById(R.id.contact_type);
        iconView = view.findViewById(R.id.contact_card_avatar);
        actionView = view.findViewById(R.id.contact_detail_value);
    }
}
