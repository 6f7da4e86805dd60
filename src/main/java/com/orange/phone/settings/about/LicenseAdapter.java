/*
 * Turns a list of License objects into adapter rows, filling the five text fields of the
 * license_item layout from the licence's getters. Rows are reused through convertView.
 */
package com.orange.phone.settings.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.license.License;

import java.util.List;

/**
 * One row per licence: title, subtitle, description, link and footer.
 */
class LicenseAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, not copied. Changes to it show only after
     * notifyDataSetChanged is called.
     */
    private final List<License> licenses;

    LicenseAdapter(List<License> licenses) {
        this.licenses = licenses;
    }

    @Override
    public int getCount() {
        return licenses.size();
    }

    @Override
    public License getItem(int position) {
        return licenses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old texts until they are overwritten. Every field is set below,
        // so nothing from the previous licence remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.license_item, parent, false);
        License license = getItem(position);
        ((TextView) view.findViewById(R.id.license_title)).setText(license.getTitle());
        ((TextView) view.findViewById(R.id.license_subtitle)).setText(license.getSubtitle());
        ((TextView) view.findViewById(R.id.license_description)).setText(license.getDescription());
        ((TextView) view.findViewById(R.id.license_url)).setText(license.getUrl());
        ((TextView) view.findViewById(R.id.license_footer)).setText(license.getFooter());
        return view;
    }
}
