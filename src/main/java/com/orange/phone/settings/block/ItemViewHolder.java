/*
 * Caches the sub-views of one list row so binding avoids repeated lookups. Views missing from a
 * layout stay null, which is why the adapters null-check several of them.
 */
package com.orange.phone.settings.block;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

class ItemViewHolder extends RecyclerView.ViewHolder {
    View rowView;
    TextView nameView;
    TextView detailView;
    View actionView;
    ImageView deleteView;
    TextView headerView;

    ItemViewHolder(final View view) {
        super(view);
        this.rowView = view;
        nameView = (TextView) view.findViewById(R.id.name);
        detailView = (TextView) this.rowView.findViewById(R.id.detail);
        actionView = this.rowView.findViewById(R.id.action);
        deleteView = (ImageView) this.rowView.findViewById(R.id.delete);
        headerView = (TextView) this.rowView.findViewById(R.id.header);
        // The plain tag holds the holder; the adapters' keyed tags for the contact URI and the
        // number are stored separately and do not replace it.
        this.rowView.setTag(this);
    }
}
