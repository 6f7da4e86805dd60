/*
 * Holds the views of one frequents row and turns a long press into a drag and taps into listener
 * calls. The constructor looks up the row's views and adds long-press drag starters only under one
 * ExtraInfoUi condition. It wires the photo and the secondary button to the OnItemDragListener
 * given by the adapter. photoTask is owned by FrequentsAdapter.bindItem, which cancels and
 * replaces it on each bind.
 */
package com.orange.phone.speeddial.frequents;

import speeddial.OnItemDragListener;
import speeddial.SpeedDialViewHolder;

import android.content.ClipData;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.speeddial.SpeedDialItemViewHolder;

import app.extra.ExtraInfoCache;
import app.extra.ExtraInfoUi;

class FrequentsViewHolder extends SpeedDialViewHolder {
    /**
     * One ClipData is shared by every drag; FrequentsRecyclerView recognises a frequents drag by
     * the local-state string, not by the clip.
     */
    private static final ClipData EMPTY_CLIP_DATA = ClipData.newPlainText("", "");

    View rowView;
    FrameLayout photoContainer;
    ImageView photoView;
    TextView nameView;
    TextView numberView;
    View badgeView;
    ImageView actionIcon;
    View secondaryButton;

    private final OnItemDragListener listener;
    AsyncTask photoTask;

    FrequentsViewHolder(View view, OnItemDragListener listener) {
        super(view, SpeedDialItemViewHolder.ItemType.Frequent);
        this.listener = listener;
        rowView = view.findViewById(R.id.item_frequents_row);
        nameView = (TextView) view.findViewById(R.id.contact_name);
        numberView = (TextView) view.findViewById(R.id.contact_details);
        badgeView = view.findViewById(R.id.badge);

        photoContainer = (FrameLayout)view.findViewById(R.id.contact_photo_container);
        photoView = (ImageView) view.findViewById(R.id.contact_photo);

        actionIcon = (ImageView) view.findViewById(R.id.drag_separator_icon);
        secondaryButton = view.findViewById(R.id.add_speeddial);

        // Add drag listener
        ExtraInfoUi extraInfoUi = ExtraInfoCache.getInstance().getDelegate();
        // Long-press dragging is set up only when no delegate is registered or the delegate
        // reports syncing.
        if (extraInfoUi == null || extraInfoUi.isSyncing()) {
            View.OnLongClickListener itemLongClickListener = v -> startItemDrag(view, v);
            rowView.setOnLongClickListener(itemLongClickListener);
            nameView.setOnLongClickListener(itemLongClickListener);
            numberView.setOnLongClickListener(itemLongClickListener);
            photoContainer.setOnLongClickListener(itemLongClickListener);
        }

        photoContainer.setOnClickListener(photoClickView -> onPrimaryActionClicked(photoClickView));
        secondaryButton.setOnClickListener(secondaryView -> onSecondaryActionClicked(secondaryView));
    }

    private static boolean startItemDrag(View view, View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The whole row view, not the pressed child, supplies the shadow. The local state must
            // equal the string that FrequentsRecyclerView.onDragEvent checks, or the drag is
            // declined there.
            view.startDragAndDrop(EMPTY_CLIP_DATA,
                    new View.DragShadowBuilder(view),
                    "DRAG_FREQUENTS_VIEWHOLDER",
                    View.DRAG_FLAG_GLOBAL);
        } else {
            view.startDrag(EMPTY_CLIP_DATA,
                    new View.DragShadowBuilder(view),
                    "DRAG_FREQUENTS_VIEWHOLDER",
                    0);
        }
        // Returning true consumes the long press.
        return true;
    }

    private void onPrimaryActionClicked(View v) {
        // Both click handlers do nothing when no listener was given to the constructor.
        if (listener != null) {
            listener.onDragStarted(getContact());
        }
    }

    private void onSecondaryActionClicked(View v) {
        if (listener != null) {
            listener.onDragEnded(getContact());
        }
    }
}
