/*
 * Holds the views of one ThemesAdapter row. The constructor looks up only the views that the row's
 * type needs and leaves the others null, so callers must read only the fields that match itemType.
 * Both list rows find the same recycler id, and both headers the same title id, because each pair
 * inflates a shared layout.
 */
package com.orange.phone.themes.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

class ThemesViewHolder extends RecyclerView.ViewHolder {
    TextView localHeaderTitle;
    TextView downloadableHeaderTitle;
    View downloadableHeaderDivider;
    LinearLayout downloadableHeaderLayout;
    public ThemesListAdapter$ThemesItemType itemType;
    RecyclerView localRecycler;
    RecyclerView downloadableRecycler;
    final ThemesAdapter adapter;

    ThemesViewHolder(ThemesAdapter adapter, View view, ThemesListAdapter$ThemesItemType type) {
        super(view);
        this.adapter = adapter;
        itemType = type;
        switch (type) {
            case LocalThemesHeader:
                localHeaderTitle = view.findViewById(R.id.themes_header_title);
                break;
            case DownloadableThemesHeader:
                // Only the downloadable header keeps its layout and divider, which ThemesAdapter
                // shows, hides or sets visible.
                downloadableHeaderLayout = view.findViewById(R.id.themes_downloadable_header_layout);
                downloadableHeaderTitle = view.findViewById(R.id.themes_header_title);
                downloadableHeaderDivider = view.findViewById(R.id.themes_downloadable_header_divider);
                break;
            case LocalThemesItem:
                localRecycler = view.findViewById(R.id.themes_recycleview);
                break;
            case DownloadableThemesItem:
                downloadableRecycler = view.findViewById(R.id.themes_recycleview);
        }
    }
}
