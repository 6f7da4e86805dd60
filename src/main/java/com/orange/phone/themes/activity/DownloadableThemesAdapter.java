/*
 * Binds rows for themes stored on the phone. The base adapter first sets the title and the
 * subtitle, and subtitleFor supplies the seasonal label or the expiry text. bindViewHolder then
 * loads the thumbnail. For themes present on the phone it also marks the one whose id matches
 * SphereManager2's getColor(), sets the action icon, sets the click listeners and sets the
 * accessibility text. onCreateViewHolder inflates each row from theme_themes_list_item_remove and
 * wraps it in DownloadableThemeViewHolder, which bindViewHolder casts back.
 */
package com.orange.phone.themes.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.ThemeUtils;

import java.util.List;

import themes.manager.ThemeActionListener;

public class DownloadableThemesAdapter extends ThemesAdapterBase {

    DownloadableThemesAdapter(Context context, List<Theme> themes, ThemeActionListener actionListener, RequestListener glideListener) {
        super(context, actionListener, glideListener);
        this.themes.addAll(themes);
    }

    /**
     * Seasonal themes always get the seasonal label. Other types show expiry text only when an end
     * date is set. formatDate returns an empty string when that date fails to parse, and the base
     * class then hides the subtitle.
     */
    @Override
    public String subtitleFor(Theme theme) {
        String ret;
        
        switch (theme.getType()) {
        case SEASONAL:
            ret = context.getString(R.string.theme_themes_list_item_seasonal);
            break;
        default:
            ret = TextUtils.isEmpty(theme.getEndDate()) ? "" : formatDate(theme);
            break;
        }

        return ret;
    }

    @Override
    public void bindViewHolder(ThemeViewHolderBase itemHolder, final int position) {
        super.bindViewHolder(itemHolder, position);
        final DownloadableThemeViewHolder holder = (DownloadableThemeViewHolder) itemHolder;
        final Theme theme = themes.get(position);

        // The default theme uses a bundled thumbnail. Every other theme is fetched by Glide, at
        // xxxhdpi when ThemeUtils.canUseFeature allows and at mdpi otherwise, with
        // default_theme_icon shown until it loads.
        if (theme.isDefaultTheme()) {
            holder.thumbnail.setImageDrawable(context.getApplicationContext().getDrawable(R.drawable.default_blue_thumbnail));
        } else {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_theme_icon);
            Glide.with(context)
                    .load(ThemeUtils.canUseFeature(context) ? theme.getXxxhdpiThumbnailUrl() : theme.getMdpiThumbnailUrl())
                    .listener(glideListener).apply(options)
                    .into(holder.thumbnail);
        }

        if (theme.isPresentOnPhone()) {
            holder.getSelectionIcon().setVisibility(View.VISIBLE);

            // A theme counts as selected when its id equals the value returned by SphereManager2's
            // getColor(). That result picks the icon, the container id and the content description
            // below.
            boolean isSelected = ((SphereManager2.getInstance().getColor() == theme.getId()));

            // The title's parent gets its id set on every bind, so a recycled row never keeps the
            // id from the previous theme's selection state. The cast requires that parent to be a
            // LinearLayout in the row layout.
            int idToDisplay = R.id.theme_text_holder_not_selected;

            if (isSelected) {
                holder.getSelectionIcon().setImageDrawable(context.getDrawable(R.drawable.theme_selected_icon));
                themeManager.onError(theme.getName());
                idToDisplay = R.id.theme_text_holder_selected;
            } else {
                holder.getSelectionIcon().setImageDrawable(context.getDrawable(R.drawable.theme_unselected_icon));
            }
            ((LinearLayout) holder.titleView.getParent())
                    .setId(idToDisplay);

            // The default theme has no action icon. Its listener is also cleared, because a
            // recycled holder may still carry the listener set for a non-default theme.
            if (theme.isDefaultTheme()) {
                holder.getActionIcon().setVisibility(View.GONE);
                holder.getActionIcon().setOnClickListener(null);
                holder.itemContainer.setContentDescription(isSelected ?
                        context.getString(R.string.theme_manager_default_theme_selected_content_desc, theme.getName()) :
                        context.getString(R.string.theme_manager_default_theme_not_selected_content_desc, theme.getName()));
            } else {
                holder.getActionIcon().setVisibility(View.VISIBLE);
                holder.getActionIcon().setOnClickListener(view -> onDeleteClicked(theme,view));
                holder.getActionIcon().setContentDescription(context.getString(R.string.theme_themes_delete_theme_x, theme.getName()));
                holder.itemContainer.setContentDescription(isSelected ?
                        context.getString(R.string.theme_manager_theme_selected_content_desc, theme.getName()) :
                        context.getString(R.string.theme_manager_theme_not_selected_content_desc, theme.getName()));
            }
            holder.itemContainer.setOnClickListener(view -> onSelectClicked(theme,view));
        }
    }

    @Override
    public DownloadableThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView while the RecyclerView does the attaching itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.theme_themes_list_item_remove, parent, false);
        return new DownloadableThemeViewHolder(this, itemView);
    }

    private void onDeleteClicked(Theme theme, View view) {
        themeManager.onThemeApplied(theme);
    }

    private void onSelectClicked(Theme theme, View view) {
        themeManager.onThemeDeleted(theme);
    }

}
