/*
 * Backs a list of quick responses: setItems replaces the whole contents and refreshes the list,
 * and each row shows String.valueOf of its item in a plain text row.
 */
package com.orange.incallui.widget.glowpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick responses listed in the glow pad, one text row each.
 */
class ActionListAdapter extends BaseAdapter {

    private final List<Object> items = new ArrayList<>();

    /**
     * Copies the entries, so later changes to the caller's list do not show until setItems is
     * called again; a null list throws.
     */
    void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a given id can point at a different item after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(String.valueOf(items.get(position)));
        return view;
    }
}
