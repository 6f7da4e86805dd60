/*
 * Holds the views of one row for a theme already on the phone. Besides the base title, subtitle,
 * thumbnail and container, it looks up a selection icon and an action icon in the inflated row and
 * keeps a typed reference to the DownloadableThemesAdapter that created it.
 */
package com.orange.phone.themes.activity;

import android.view.View;
import android.widget.ImageView;

import com.orange.phone.R;

/**
 * <p>Description : View holder specific to themes downloaded and available on the phone.</p>
 */
class DownloadableThemeViewHolder extends ThemeViewHolderBase {

    private final ImageView selectionIcon;
    private final ImageView actionIcon;
    final DownloadableThemesAdapter downloadableAdapter;

    DownloadableThemeViewHolder(DownloadableThemesAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.downloadableAdapter = adapter;
        this.actionIcon = itemView.findViewById(R.id.theme_action_delete);
        this.selectionIcon = itemView.findViewById(R.id.theme_select_icon);
    }

    ImageView getSelectionIcon() {
        return selectionIcon;
    }

    ImageView getActionIcon() {
        return actionIcon;
    }

}
