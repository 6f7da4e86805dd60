/*
 * Holds the views of one call log row so they are looked up once by id rather than on every bind.
 * bind finds each view in the row. The constructor also finds the date view, inside the actions
 * container. The view fields are final; expanded and timestamp are mutable per-row state that this
 * class never sets.
 */
package com.orange.phone.calllog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;

public final class CallLogItemViewHolder {

    public final View actionsContainer;

    final TextView durationView;

    final CallTypeIconsView callTypeIcons;

    final TextView simView;

    final TextView locationView;

    public final TextView dateView;
    public final TextView numberView;

    final ImageView contactPhotoView;

    final View rootView;

    final View separatorView;

    boolean expanded;

    long timestamp;

    private CallLogItemViewHolder(View view, TextView numberTextView, View actionsView, TextView durationTextView, View separatorView,
                                  CallTypeIconsView iconsView, TextView simView, TextView loc, ImageView im) {
        rootView = view;
        numberView = numberTextView;
        actionsContainer = actionsView;
        // The date view is found inside the actions container, not the row, so actionsView must be
        // non-null.
        dateView = (TextView) actionsView.findViewById(R.id.call_log_actions_date);
        durationView = durationTextView;
        this.separatorView = separatorView;
        callTypeIcons = iconsView;
        this.simView = simView;
        locationView = loc;
        contactPhotoView = im;
    }

    /**
     * rootView becomes the inner item container found by id, not the view passed in.
     */
    public static CallLogItemViewHolder bind(View view) {
        View containerView = view.findViewById(R.id.call_log_item_container_view);
        TextView numberTextView = view.findViewById(R.id.phoneNumber);
        View actions = view.findViewById(R.id.call_log_actions_container);
        TextView durationTextView = view.findViewById(R.id.callDuration);
        View separator = view.findViewById(R.id.call_log_item_separator);
        CallTypeIconsView callTypeIconsView = view.findViewById(R.id.callTypeIcon);
        TextView simView = view.findViewById(R.id.logItemSIM);
        TextView locationView = view.findViewById(R.id.locationCountryName);
        ImageView contactPhotoView = view.findViewById(R.id.contactPhoto);
        return new CallLogItemViewHolder(containerView, numberTextView, actions, durationTextView, separator, callTypeIconsView, simView, locationView, contactPhotoView);
    }
}
