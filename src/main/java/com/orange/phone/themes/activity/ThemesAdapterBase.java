/*
 * Shared state and binding for the theme lists: the Theme list, the context, the action listener
 * and the Glide listener used by both adapters. onBindViewHolder casts the holder to
 * ThemeViewHolderBase and calls bindViewHolder, which sets the title and subtitle. Subclasses
 * override bindViewHolder, call super first, then bind their own views, and each one supplies
 * subtitleFor.
 */
package com.orange.phone.themes.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestListener;
import com.orange.phone.R;
import com.orange.phone.util.RelativeTimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import themes.manager.ThemeActionListener;

/**
 * <p>Description : Base adapter managing common behavior between adapters.</p>
 */
public abstract class ThemesAdapterBase extends RecyclerView.Adapter {

    ArrayList<Theme> themes;
    final Context context;
    final ThemeActionListener themeManager;
    private final String logTag = ThemesAdapterBase.class.getSimpleName();
    final RequestListener glideListener;

    ThemesAdapterBase(Context context, ThemeActionListener themeManager, RequestListener glideListener) {
        this.context = context;
        this.themeManager = themeManager;
        this.glideListener = glideListener;
        this.themes = new ArrayList<>();
    }

    /**
     * Keeps the list free of equal entries and re-sorts it by Theme's natural order after each
     * addition. Lists passed to the subclass constructors are added as given, without sorting.
     */
    void addTheme(Theme item) {
        if (!themes.contains(item)) {
            themes.add(item);
            Collections.sort(themes);
        }
    }

    public boolean isEmpty() {
        return themes.isEmpty();
    }

    /**
     * Returns the live list, so changes made by callers show up in the adapter.
     */
    ArrayList<Theme> getThemes() {
        return themes;
    }

    void removeTheme(Theme theme) {
        themes.remove(theme);
    }

    public abstract String subtitleFor(Theme theme);

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Wraps RelativeTimeFormatter's relative time for the end date in the expires-on string. It
     * returns an empty string when parsing fails.
     */
    protected String formatDate(Theme theme) {
        String ret = "";

        try {
            // 'Z' is a literal here, so the formatter is set to read the time in UTC. Only
            // ParseException is caught.
            SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date endDate = endDateFormat.parse(theme.getEndDate());
            ret = context.getString(R.string.theme_themes_list_item_expires_on, RelativeTimeFormatter.formatRelativeTime(context, endDate.getTime()));
        } catch (ParseException pe) {
            // Unparsable end date: no expiry text
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ThemeViewHolderBase)holder, position);
    }
    public void bindViewHolder(ThemeViewHolderBase holder, final int position) {
        Theme theme = themes.get(position);

        // EVENT and SEASONAL titles combine a type label with the name through the title format
        // string; other types show the name alone.
        switch(theme.getType()) {
        case EVENT:
            holder.titleView.setText(context.getString(R.string.theme_themes_list_item_title, context.getString(R.string.theme_themes_list_item_event), theme.getName()));
            break;
        case SEASONAL:
            holder.titleView.setText(context.getString(R.string.theme_themes_list_item_title, context.getString(R.string.theme_themes_list_item_season), theme.getName()));
            break;
        default:
            holder.titleView.setText(theme.getName());
            break;
        }

        final String bylineText = subtitleFor(theme);
        // An empty subtitle hides the view rather than showing empty text.
        if (!TextUtils.isEmpty(bylineText)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(bylineText);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
    }

}
