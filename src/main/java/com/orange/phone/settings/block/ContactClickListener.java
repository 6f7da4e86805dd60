/*
 * Opens the contact card for a tapped row. It uses the contact URI tag when binding set one, and
 * otherwise the number text stored under number_from_unknown.
 */
package com.orange.phone.settings.block;

import android.net.Uri;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.contact.contactcard.ContactCardActivity;

class ContactClickListener implements View.OnClickListener {

    /**
     * Only its context is used, to start the activity.
     */
    final BaseBlockedAdapter adapter;

    @Override
    public void onClick(View view) {
        Uri uri = (Uri) view.getTag(R.id.contact_uri);
        if (uri != null) {
            ContactCardActivity.startFromContext(adapter.context, uri);
        }
        else {
            String num = (String) view.getTag(R.id.number_from_unknown);
            ContactCardActivity.startForNumber(adapter.context, num);
        }
    }

    ContactClickListener(BaseBlockedAdapter adapter) {
        this.adapter = adapter;
    }
}
