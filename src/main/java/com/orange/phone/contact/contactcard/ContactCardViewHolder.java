/*
 * Looks up and keeps the views of a contact-card header row, and sets its default avatar and badge
 * once when it is built.
 */
package com.orange.phone.contact.contactcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.widget.CustomTextClock;

class ContactCardViewHolder {

    View rootView;
    TextView nameText;
    TextView numberText;
    TextView labelText;
    View divider;
    CustomTextClock clock;
    LinearLayout container;
    ImageView avatar;
    ImageView badge;
    RelativeLayout headerLayout;
    ImageView callIcon;

    /**
     * Each lookup must find a view in the inflated layout. The avatar and badge are used right
     * away, so a missing id there fails in this constructor.
     */
    ContactCardViewHolder(View view) {
        rootView = view;
        nameText = (TextView) view.findViewById(R.id.contactcard_name);
        numberText = (TextView) view.findViewById(R.id.contact_number);
        labelText = (TextView) view.findViewById(R.id.contact_type);
        divider = view.findViewById(R.id.clock_divider);
        clock = (CustomTextClock) view.findViewById(R.id.clock);
        container = (LinearLayout) view.findViewById(R.id.contact_details_layout);
        avatar = (ImageView) view.findViewById(R.id.contact_card_avatar);
        // The default photo is set up front so the avatar is never blank before a real photo is
        // bound.
        avatar.setImageResource(R.drawable.default_contact_photo_big);
        badge = (ImageView) view.findViewById(R.id.contact_badge);
        // The badge is visible only while SphereManager2 reports it is enabled at construction
        // time. A later change does not update a holder that already exists.
        badge.setVisibility(SphereManager2.getInstance().isEnabled() ? View.VISIBLE : View.GONE);
        badge.setImageResource(R.drawable.orange_sphere_badge);
        headerLayout = view.findViewById(R.id.header_layout);
        callIcon = (ImageView)view.findViewById(R.id.call_history_contact_call_icon);
    }
}
