package com.orange.phone.themes.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

/**
 * <p>Description : Base View holder declaring the views common to all themes : title, subtitle, thumbnail
 * and the layout holding all three.</p>
 */
abstract class ThemeViewHolderBase extends RecyclerView.ViewHolder {

    final RelativeLayout itemContainer;
    final ImageView thumbnail;
    final TextView titleView;
    final TextView subtitleView;
    /**
     * Base-typed reference to the adapter that created this row.
     */
    final ThemesAdapterBase adapter;

    /**
     * Views common to every row, looked up once. Every row layout used by the subclasses must
     * contain these four ids.
     */
    ThemeViewHolderBase(ThemesAdapterBase adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemContainer = itemView.findViewById(R.id.item_container);
        this.thumbnail = itemView.findViewById(R.id.theme_image);
        this.titleView = itemView.findViewById(R.id.theme_themes_theme_title);
        this.subtitleView = itemView.findViewById(R.id.theme_themes_theme_subtitle);
    }

}
