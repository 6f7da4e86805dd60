/*
 * Holds one contact row's header, name and photo views. Clicks on the tile container go to the
 * ContactClickListener with the photo view and the bound URI and id; ContactsAdapter calls bind
 * for each position and later toggles the header through getHeaderView.
 */
package com.orange.phone.list.contacts;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.util.PhoneNumberTextUtils;
import contactlist.ContactClickListener;
import util.Preconditions;

final class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String sectionLabel;
    /**
     * ContactsAdapter binds the contact's lookup URI here rather than its photo URI, and onClick
     * passes it on.
     */
    private Uri photoUri;
    private long contactId;
    private final ContactClickListener listener;
    private final TextView headerView;
    private final TextView nameView;
    private final ImageView photoView;

    ContactViewHolder(View view, ContactClickListener cl) {
        super(view);
        this.listener = (ContactClickListener) Preconditions.checkNotNull(cl);
        view.findViewById(R.id.contact_tile_container).setOnClickListener(this);

        headerView = view.findViewById(R.id.header_text);
        nameView = view.findViewById(R.id.contact_tile_name);
        photoView = view.findViewById(R.id.contact_tile_image);
    }

    void bind(String sectionTitle, String name, Uri photoUri, long contactId, boolean showHeader) {
        this.photoUri = photoUri;
        this.contactId = contactId;
        sectionLabel = sectionTitle;

        nameView.setText(name);

        headerView.setText(sectionTitle);
        // INVISIBLE rather than GONE keeps the header's space, so every row has the same layout
        // whether or not it starts a section.
        headerView.setVisibility(showHeader ? View.VISIBLE : View.INVISIBLE);

        // Names that look like phone numbers get a content description that is read digit by
        // digit. Other names reset it to null, so a recycled view does not keep the previous row's
        // description.
        if (PhoneNumberTextUtils.isPhoneNumber(name)) {
            nameView.setContentDescription(PhoneNumberUtils.createTtsSpannable(name));
        } else {
            nameView.setContentDescription(null);
        }

        PhoneNumberTextUtils.setPhoneNumberAlignment(nameView, name);
    }

    TextView getHeaderView() {
        return headerView;
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    @Override
    public void onClick(View v) {
        listener.onContactClick(photoView, photoUri, contactId);
    }
}
