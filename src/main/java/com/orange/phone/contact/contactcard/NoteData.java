package com.orange.phone.contact.contactcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.orange.phone.R;

/**
 * Contact-card row for a note, whose text is restyled and expands or collapses when tapped.
 */
public class NoteData extends TextData {

    NoteData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_description;
    }

    @Override
    void bind(TextDataViewHolder holder) {
        // Toggles between the collapsed (two lines) and the fully expanded note
        final View.OnClickListener clickListener = (v) -> {
            // Exactly two lines means collapsed, so expand; any other limit, including the
            // starting one, collapses the text back to two lines.
            if (holder.titleView.getMaxLines() == 2) {
                holder.titleView.setMaxLines(Integer.MAX_VALUE);
            } else {
                holder.titleView.setMaxLines(2);
            }
        };
        // No long-click listener is passed, and the toggle is then also attached to the root and
        // title so that taps on either one work.
        bindWithListeners(holder, clickListener, null);
        holder.rootView.setOnClickListener(clickListener);
        holder.titleView.setOnClickListener(clickListener);
        holder.titleView.setTextAppearance(R.style.Text10);
        // The colour is set after the text appearance, so a colour from the style cannot override
        // it.
        holder.titleView.setTextColor(holder.rootView.getContext().getResources().getColor(R.color.cfont_03, null));
    }

    public static final Parcelable.Creator CREATOR = new NoteDataCreator();

    NoteData(Parcel src) {
        super(src);
    }
}
