/*
 * Holds the views of one message row and the text it shows. The row stores the holder as its tag,
 * so the shared click listener can recover it and its adapter position.
 */
package com.orange.phone.messageslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Message text for content rows and empty for the add row; set by MessageListAdapter when it
     * binds the row.
     */
    String rawText;
    public View rowView;
    public View divider;
    ImageView editButton;
    ImageView iconView;
    public TextView titleView;

    MessageViewHolder(View rowView, View.OnClickListener clickListener) {
        super(rowView);
        this.rowView = rowView;
        this.titleView = rowView.findViewById(R.id.title_tv);
        this.editButton = this.rowView.findViewById(R.id.rowEdit);
        this.iconView = this.rowView.findViewById(R.id.rowIcon);
        this.divider = this.rowView.findViewById(R.id.divider_bottom);
        this.rowView.setTag(this);
        this.rowView.setOnClickListener(clickListener);
    }

}
