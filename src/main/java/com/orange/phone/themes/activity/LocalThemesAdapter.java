/*
 * Binds rows for themes that can be downloaded. Each bind loads the thumbnail, wires the download
 * button and an expand toggle on the row, restores the downloading or idle state and rebuilds the
 * preview strip. It does this from the isDownloading and isPreviewDisplayed flags kept on the
 * Theme, so a recycled holder reflects its current theme. Clicks change those flags as well as the
 * views. ThemeDownloadCallback later clears isDownloading and refreshes the list when a download
 * ends.
 */
package com.orange.phone.themes.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.orange.phone.R;
import com.orange.phone.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import themes.manager.ThemeActionListener;

public class LocalThemesAdapter extends ThemesAdapterBase {

    /**
     * Bytes per megabyte (1024 × 1024), kept as a float so that the size division keeps its
     * fraction.
     */
    private final float MEGA_BYTE = 1024 * 1024F;
    
    LocalThemesAdapter(Context context, List<Theme> themes, ThemeActionListener actionListener, RequestListener glideListener) {
        super(context, actionListener, glideListener);
        this.themes.addAll(themes);
    }

    @Override
    public String subtitleFor(Theme theme) {
        String ret = "";
        int size = ThemeUtils.canUseFeature(context) ? theme.getSizeXxxhdpi() : theme.getSizeMdpi();
        String date = formatDate(theme);
        // With a known size, the size text is combined with the seasonal label, shown alone when
        // there is no end date, or combined with the expiry text; an end date that fails to parse
        // leaves the subtitle empty. Without a size, only the seasonal label or the expiry text is
        // shown. The size follows the same xxxhdpi/mdpi choice as the thumbnail.
        if (size > 0) {
            // A size of 2621440 bytes gives 2621440 / 1048576 = 2.5, formatted with one decimal as
            // 2.5. String.format uses the default locale, so the decimal separator may be a comma.
            String msg = context.getString(R.string.theme_themes_list_item_size, String.format("%.01f", size / MEGA_BYTE));

            if (theme.getType() == Theme.ThemeType.SEASONAL) {
                ret = context.getString(R.string.theme_themes_list_item_title, msg, context.getString(R.string.theme_themes_list_item_seasonal));
            } else if (TextUtils.isEmpty(theme.getEndDate())) {
                ret = msg;
            } else if (!TextUtils.isEmpty(date)) {
                ret = context.getString(R.string.theme_themes_list_item_title, msg, date);
            }
        } else if (theme.getType() == Theme.ThemeType.SEASONAL) {
            ret = context.getString(R.string.theme_themes_list_item_seasonal);
        } else if (!TextUtils.isEmpty(theme.getEndDate())) {
            ret = context.getString(R.string.theme_themes_list_item_expires_on, date);
        }
        
        return ret;
    }
            
    @Override
    public void bindViewHolder(ThemeViewHolderBase itemHolder, final int position) {
        super.bindViewHolder(itemHolder, position);
        final LocalThemeViewHolder holder = (LocalThemeViewHolder) itemHolder;
        final Theme theme = themes.get(position);

        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_theme_icon);
        Glide.with(context)
                .load(ThemeUtils.canUseFeature(context) ? theme.getXxxhdpiThumbnailUrl() : theme.getMdpiThumbnailUrl())
                .listener(glideListener).apply(options)
                .into(holder.thumbnail);

        // The button is made visible here, but the preview block below decides its final
        // visibility: it stays shown only while the preview is expanded.
        holder.getActionButton().setVisibility(View.VISIBLE);
        holder.getActionButton().setOnClickListener(view -> startDownload(theme, holder, view));
        holder.itemContainer.setOnClickListener(createExpandListener(holder, theme));
        holder.getActionButton().setContentDescription(context.getString(R.string.theme_themes_theme_download_x, theme.getName()));
        // The downloading flag survives recycling. A rebind during a download therefore dims the
        // button again and hands this row's progress bar and button to showDownloadProgress.
        if(theme.isDownloading()) {
            showDownloading(holder);
            themeManager.showDownloadProgress(theme, holder.getProgressBar(), holder.getActionButton());
        } else {
            resetDownloadState(holder);
        }

        if(theme.isNew()) {
            holder.getStatusIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getStatusIcon().setVisibility(View.GONE);
        }

        // Removes previews left by the theme previously bound to this recycled holder before the
        // strip is rebuilt or hidden.
        holder.getPreviewContainer().removeAllViews();
        if (theme.isPreviewDisplayed()) {
            ArrayList<String> itemList = selectItemList(theme);
            // A null URL list is treated as empty, which hides the strip while the button stays
            // visible.
            populateThumbnails(holder, itemList != null ? itemList : new ArrayList<>());
            setActionButtonVisible(holder, true);
        } else {
            setExpandedVisibility(holder, false);
            setActionButtonVisible(holder, false);
        }

        holder.itemContainer.setContentDescription(context.getString(R.string.theme_themes_theme_open_x, theme.getName()));
    }

    @Override
    public LocalThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.theme_themes_list_item_download, parent, false);
        return new LocalThemeViewHolder(this, itemView);
    }

    private ArrayList<String> selectItemList(Theme theme) {
        return ThemeUtils.canUseFeature(context) ? theme.getXxxhdpiPreviewPicturesUrlList()
                : theme.getMdpiPreviewPicturesUrlList();
    }

    private void showDownloading(LocalThemeViewHolder holder) {
        holder.getProgressBar().setVisibility(View.VISIBLE);
        // The button is dimmed and disabled while a download runs, so it cannot start a second
        // download from this row.
        holder.getActionButton().setAlpha(0.3f);
        holder.getActionButton().setEnabled(false);
    }

    private void resetDownloadState(LocalThemeViewHolder holder) {
        holder.getProgressBar().setVisibility(View.GONE);
        holder.getProgressBar().setProgress(0);
        holder.getActionButton().setAlpha(1.0f);
        holder.getActionButton().setEnabled(true);
        // Resetting also hides the button; bindViewHolder shows it again only when the preview is
        // expanded.
        holder.getActionButton().setVisibility(View.GONE);
    }

    private void startDownload(Theme theme, LocalThemeViewHolder holder, View view) {
        // showInstallProgress receives this row's progress bar and button. The flag set afterwards
        // makes later rebinds take the showDownloadProgress path instead.
        themeManager.showInstallProgress(theme, holder.getProgressBar(), holder.getActionButton());
        showDownloading(holder);
        theme.setDownloading(true);
    }

    private void setActionButtonVisible(LocalThemeViewHolder holder, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        holder.getActionButton().setVisibility(visibility);
    }

    private View.OnClickListener createExpandListener(LocalThemeViewHolder holder, Theme theme) {
        return view -> toggleExpanded(theme, holder, view);
    }

    private void toggleExpanded(Theme theme, LocalThemeViewHolder holder, View view) {
        ArrayList<String> itemList = selectItemList(theme);
        // Expanding with no preview URLs only reveals the download button; with URLs,
        // populateThumbnails shows both the strip and the button. Storing the flag on the Theme
        // lets bindViewHolder reproduce the state after recycling.
        if (!theme.isPreviewDisplayed()) { //Expand
            if (itemList != null && !itemList.isEmpty()) {
                populateThumbnails(holder, itemList);
            } else {
                setActionButtonVisible(holder, true);
            }
            theme.setPreviewDisplayed(true);
        } else {//Collapse
            setExpandedVisibility(holder, false);
            setActionButtonVisible(holder, false);
            theme.setPreviewDisplayed(false);
        }
    }

    private void populateThumbnails(LocalThemeViewHolder holder, ArrayList<String> itemList) {
        holder.getPreviewContainer().removeAllViews();
        // Adds one image item per URL, each loaded by Glide center-cropped with
        // default_theme_preview as its placeholder. An empty list hides the strip instead.
        if (!itemList.isEmpty()) {
            setExpandedVisibility(holder, true);
            setActionButtonVisible(holder, true);
            for (int index = 0; index < itemList.size(); index++) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View groupItemView = vi.inflate(
                        R.layout.theme_themes_list_item_download_image_item, null);
                ImageView imageView = groupItemView.findViewById(R.id.preview_image);
                holder.getPreviewContainer().addView(groupItemView);
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.default_theme_preview);
                Glide.with(context)
                        .load(itemList.get(index)).listener(glideListener)
                        .apply(options)
                        .into(imageView);
            }
        } else {
            setExpandedVisibility(holder, false);
        }
    }

    private void setExpandedVisibility(LocalThemeViewHolder holder, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        // The scroll view is made non-focusable on every call, whether showing or hiding. The
        // scroll view and the container always get the same visibility.
        holder.getPreviewScroll().setFocusable(false);
        holder.getPreviewScroll().setVisibility(visibility);
        holder.getPreviewContainer().setVisibility(visibility);
    }
}
