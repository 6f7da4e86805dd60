/*
 * Holds the views of one external-provider row, which ExternalProviderData.bindView fills in and
 * wires for clicks.
 */
package com.orange.phone.contact.external;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;

public class ExternalProviderViewHolder {

    final View rootView;
    final TextView nameText;
    final TextView numberText;
    final ImageView photoView;
    final RelativeLayout rowLayout;

    public ExternalProviderViewHolder(View view) {
        rootView = view;
        nameText = (TextView) view.findViewById(R.id.contactcard_name);
        // The contact_type view serves as the number line, which bindView hides.
        numberText = (TextView) view.findViewById(R.id.contact_type);
        photoView = (ImageView) view.findViewById(R.id.contact_card_avatar);
        // The default photo shows until bindView sets the app icon or its fallback.
        photoView.setImageResource(R.drawable.default_contact_photo_big);
        // The header layout is the click target that bindView attaches the listener to.
        rowLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
    }
}
