/*
 * Holds the views of one row for a theme that can be downloaded. Beyond the base title, subtitle,
 * thumbnail and container, it finds a download button, a status icon, a progress bar, a preview
 * container and a horizontal scroll view in the inflated row. LocalThemesAdapter reaches them
 * through the getters to switch the download state and to fill, show or hide the preview strip.
 */
package com.orange.phone.themes.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.orange.phone.R;

/**
 * <p>Description : View holder specific to themes available for download and not downloaded yet.
 */
class LocalThemeViewHolder extends ThemeViewHolderBase {

    final LocalThemesAdapter localAdapter;
    private final ImageButton actionButton;
    private final ImageView statusIcon;
    private final ProgressBar progressBar;
    /**
     * Receives one inflated image item per preview URL. populateThumbnails clears it before
     * refilling, so repeated binds don't stack images.
     */
    private final LinearLayout previewContainer;
    private final HorizontalScrollView previewScroll;

    LocalThemeViewHolder(LocalThemesAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.localAdapter = adapter;
        this.actionButton = itemView.findViewById(R.id.theme_action_download);
        this.statusIcon = itemView.findViewById(R.id.theme_action_download_status);
        this.progressBar = itemView.findViewById(R.id.theme_action_download_progress);
        this.previewContainer = itemView.findViewById(R.id.theme_preview_container);
        this.previewScroll = itemView.findViewById(R.id.theme_preview_scroll_view);
    }

    ImageButton getActionButton() {
        return actionButton;
    }

    ProgressBar getProgressBar() {
        return progressBar;
    }

    ImageView getStatusIcon() {
        return statusIcon;
    }

    LinearLayout getPreviewContainer() {
        return previewContainer;
    }

    HorizontalScrollView getPreviewScroll() {
        return previewScroll;
    }

}
