/*
 * Holds the views of one search result row, each looked up once by id, together with the data last
 * bound to the row. ContactInfoLoadTask writes the photo, contact and premium icons of a holder it
 * receives. The loadTask field holds the task currently assigned to this row. toString prints only
 * the bound data, not the views.
 */
package com.orange.phone.list.search;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;

class SearchViewHolder {
    final LinearLayout itemLayout;
    final TextView nameView;
    final TextView numberView;
    final TextView labelView;
    final TextView subtitleView;
    final ImageView photoView;
    final ImageView callIconView;

    final LinearLayout extraLayout;
    final ImageView contactIconView;
    final ImageView premiumIconView;
    final ImageView spamIconView;
    /**
     * The background task assigned to this row, kept so it can be found again when the row is
     * reused.
     */
    ContactInfoLoadTask loadTask;

    /**
     * Boxed types, so null can mean "not bound yet" rather than zero or false.
     */
    Long contactId;
    Long photoId;
    Uri contactUri;
    Uri photoUri;
    String category;
    String displayName;
    String formattedNumber;
    Long directoryId;
    Boolean callable;

    SearchViewHolder(View itemView) {
        itemLayout = itemView.findViewById(R.id.itemLayout);
        nameView = itemView.findViewById(R.id.name);
        numberView = itemView.findViewById(R.id.number);
        labelView = itemView.findViewById(R.id.suggestion_label);
        subtitleView = itemView.findViewById(R.id.suggestion_subtitle);
        photoView = itemView.findViewById(R.id.photo);
        callIconView = itemView.findViewById(R.id.call_icon);
        extraLayout = itemView.findViewById(R.id.extra_layout);

        // The photo view does not take clicks on its own.
        photoView.setClickable(false);
        contactIconView = itemView.findViewById(R.id.contact_icon);
        premiumIconView = itemView.findViewById(R.id.premium_icon);
        spamIconView = itemView.findViewById(R.id.spam_icon);
    }

    @Override
    public String toString() {
        return "SearchViewHolder{" +
                "ContactUri=" + contactUri +
                ", ContactId=" + contactId +
                ", PhotoId=" + photoId +
                ", PhotoUri=" + photoUri +
                ", FormattedPhoneNumber='" + formattedNumber + "'" +
                ", DisplayName='" + displayName + "'" +
                ", DirectoryId=" + directoryId +
                ", Callable=" + callable +
                ", Category='" + category + "'" +
                '}';
    }

}
