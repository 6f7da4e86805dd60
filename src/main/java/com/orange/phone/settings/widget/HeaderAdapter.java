/*
 * Binds OD_HeaderPreferenceActivity's list of PreferenceItem rows into a RecyclerView. Every row
 * inflates the same layout, which holds three alternative title views, a summary, two icons, a
 * switch, a divider and a chevron. bindHeader chooses which of these to show from the item's type
 * and fields. The row view's tag holds the item so the activity's click handler can read it back.
 * Click and switch listeners are the activity's shared instances, and the activity's onBindItem
 * hook runs last so a subclass can adjust the row after the default binding.
 */
package com.orange.phone.settings.widget;

import preference.ActionPreferenceItem;
import preference.PreferenceItem;
import preference.PreferenceSettingItem;

import strings.IdRes;
import strings.LayoutRes;
import strings.ThemeColors;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtils;

import java.util.List;

class HeaderAdapter extends RecyclerView.Adapter<HeaderViewHolder> {
    final OD_HeaderPreferenceActivity activity;
    List items;

    HeaderAdapter(OD_HeaderPreferenceActivity activity, List items) {
        this.activity = activity;
        this.items = items;
        // Stable ids come from each item's id through getItemId, and RecyclerView expects stable
        // ids to be unique, so two items with the same id break row reuse.
        setHasStableIds(true);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(activity);
        return new HeaderViewHolder(li.inflate(LayoutRes.headerItem, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        bindHeader(holder, position);
    }

    public void bindHeader(HeaderViewHolder holder, int position) {
        // The list is raw, so each element is cast here; any element that is not a PreferenceItem
        // throws ClassCastException.
        PreferenceItem header = (PreferenceItem) items.get(position);
        View view = holder.itemView;
        view.setTag(header);
        // For a ChoiceHeader, the current selection is the default summary text; a summaryRes or
        // summary further down overrides it.
        String text = null;
        if (header instanceof ChoiceHeader) {
            text = ((ChoiceHeader) header).getSelected();
        }
        if (header instanceof IconHeader) {
            holder.icon.setImageResource(((IconHeader) header).iconRes);
            holder.icon.getDrawable().setTint(ThemedContextUtils.getContextThemedColor(activity, ThemeColors.textPrimary));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // An id of -1 means the row gets no view id. Otherwise the id is narrowed to int, and the
        // activity's highlight code finds the row by this view id.
        if (header.id != -1) {
            view.setId((int) header.id);
        } else {
            view.setId(View.NO_ID);
        }
        // Holders are recycled, so the enabled state is reset here; a view last used for an action
        // or disabled row would otherwise stay disabled.
        view.setEnabled(true);

        TextView titleView;

        // Exactly one title view is used and the other two are hidden: the action title for
        // ActionPreferenceItem, which also disables the row, the main title when secondary is
        // false, and the secondary title otherwise.
        if (header instanceof ActionPreferenceItem) {
            titleView = (TextView) view.findViewById(IdRes.actionTitle);
            view.findViewById(IdRes.title).setVisibility(View.GONE);
            view.findViewById(IdRes.secondaryTitle).setVisibility(View.GONE);
            view.setEnabled(false);
        } else if (!header.secondary) {
            titleView = (TextView) view.findViewById(IdRes.title);
            view.findViewById(IdRes.actionTitle).setVisibility(View.GONE);
            view.findViewById(IdRes.secondaryTitle).setVisibility(View.GONE);
        } else {
            titleView = (TextView) view.findViewById(IdRes.secondaryTitle);
            view.findViewById(IdRes.actionTitle).setVisibility(View.GONE);
            view.findViewById(IdRes.title).setVisibility(View.GONE);
        }

        // A title resource wins over a literal title. A titleColor of -1 falls back to the theme's
        // primary text color.
        if (header.titleRes != 0) {
            titleView.setText(activity.getString(header.titleRes));
            if (header.titleColor != -1) {
                titleView.setTextColor(ThemedContextUtils.getContextThemedColor(activity, header.titleColor));
            } else {
                titleView.setTextColor(ThemedContextUtils.getContextThemedColor(activity, ThemeColors.textPrimary));
            }
            titleView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(header.title)) {
            titleView.setText(header.title);
            if (header.titleColor != -1) {
                titleView.setTextColor(ThemedContextUtils.getContextThemedColor(activity, header.titleColor));
            } else {
                titleView.setTextColor(ThemedContextUtils.getContextThemedColor(activity, ThemeColors.textPrimary));
            }
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Summary priority: summaryRes, then summary, then a ChoiceHeader's selection.
        // holder.title is the summary view, not a title view.
        if (header.summaryRes != 0) {
            text = activity.getString(header.summaryRes);
        } else if (!TextUtils.isEmpty(header.summary)) {
            text = header.summary.toString();
        }
        if (!TextUtils.isEmpty(text)) {
            holder.title.setText(text);
            holder.title.setVisibility(View.VISIBLE);
            if (header.summaryColor != -1) {
                holder.title.setTextColor(ThemedContextUtils.getContextThemedColor(activity, header.summaryColor));
            } else {
                holder.title.setTextColor(ThemedContextUtils.getContextThemedColor(activity, ThemeColors.textPrimary));
            }
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // A secondaryIconRes of -1 means no trailing icon.
        if (header.secondaryIconRes != -1) {
            holder.secondaryIcon.setImageResource(header.secondaryIconRes);
            holder.secondaryIcon.setVisibility(View.VISIBLE);
        } else {
            holder.secondaryIcon.setVisibility(View.GONE);
        }

        if (header instanceof PreferenceSettingItem) {
            PreferenceSettingItem settingHeader = (PreferenceSettingItem) header;
            holder.switchView.setVisibility(View.VISIBLE);
            // The listener is cleared before bindSetting so that any check change made while
            // loading the stored setting does not reach the activity's handler, which would treat
            // it as a click.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.bindSetting(settingHeader.getSetting());
            // The switch's tag carries the row id; onSwitchChecked reads it back as a long.
            holder.switchView.setTag(header.id);
            holder.switchView.setOnCheckedChangeListener(OD_HeaderPreferenceActivity.getCheckedChangeListener(activity));
            UiUtils.setAccessibilityDelegate(view);
        } else {
            holder.switchView.setVisibility(View.GONE);
            holder.switchView.setTag(null);
        }

        // A backgroundColor of -1 leaves the view's background as it is.
        if (header.backgroundColor != -1) {
            view.setBackgroundColor(ThemedContextUtils.getContextThemedColor(activity, header.backgroundColor));
        }

        // Disabled rows are dimmed to 40% opacity and are not given the click listener.
        if (header.disabled) {
            view.setAlpha(0.4f);
            view.setEnabled(false);
        } else {
            view.setAlpha(1.0f);
            view.setEnabled(true);
            view.setOnClickListener(OD_HeaderPreferenceActivity.getClickListener(activity));
        }
        view.findViewById(IdRes.divider).setVisibility(header.showDivider ? View.VISIBLE : View.GONE);
        // This runs after setOnClickListener, which makes a view clickable, so header.clickable
        // decides the final state.
        view.setClickable(header.clickable);
        view.findViewById(IdRes.chevron).setVisibility(header.showChevron ? View.VISIBLE : View.GONE);

        activity.onBindItem(header.id, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The item's own id serves as the stable id.
        PreferenceItem item = (PreferenceItem) items.get(position);
        return item.id;
    }
}
