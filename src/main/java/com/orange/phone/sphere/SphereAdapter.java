/*
 * Adapter that renders the spheres of the selector popup as rows. It reads rows from its own copy
 * of the sphere list. For the selected sphere it disables both the row container and the list
 * position, so that row cannot be picked. It shows an optional summary taken from a map keyed by
 * sphere id.
 */
package com.orange.phone.sphere;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.orange.phone.themes.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SphereAdapter extends ArrayAdapter {

    private final Sphere selected;
    private final Context context;
    private final List<Sphere> items;

    /**
     * Maps a sphere id to a summary value. It may be null, in which case no row shows a summary.
     */
    private final Map labels;

    SphereAdapter(Context context, List<Sphere> spheres, Sphere selected, Map labels) {
        super(context, 0, spheres);
        this.items = new ArrayList<>(spheres);
        this.selected = selected;
        this.context = context;
        this.labels = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Sphere item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.SPHERE_ITEM, parent, false);
        }

        // A new holder is built on every call, so each recycled row repeats its view lookups.
        ItemViewHolder itemViewHolder = new ItemViewHolder(convertView);

        if (item != null) {

            String title = item.getLabel();
            String sphereId = item.getSphereId();

            itemViewHolder.icon.setImageDrawable(item.getIcon(context));

            itemViewHolder.badgeFrame.getBackground().setTint(
                    ThemeManager.getColor(context, item.getColor(),
                    ThemeColorIds.colorRes, context.getResources().getResourceName(ThemeColorIds.colorRes)));
            itemViewHolder.title.setText(title);

            // selected must be non-null, because equals is called on it here and in isEnabled.
            boolean selected = this.selected.equals(item);

            itemViewHolder.container.setEnabled(!selected);
            itemViewHolder.container.setContentDescription(selected ? context.getString(StringIds.SELECTED_SPHERE_DESCRIPTION, item.getLabel()) : title);

            // Both branches set visibility because a recycled row may still show another sphere's
            // summary. With labels {sim_1=3}, the sim_1 row shows 3 and every other row hides its
            // summary.
            if (labels != null && labels.containsKey(sphereId)) {
                itemViewHolder.summary.setVisibility(View.VISIBLE);
                itemViewHolder.summary.setText(String.valueOf(labels.get(sphereId)));
            } else {
                itemViewHolder.summary.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    @Override
    public Sphere getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return !selected.equals(getItem(position));
    }
}
