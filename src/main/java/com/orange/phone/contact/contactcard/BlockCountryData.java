/*
 * Contact-card row for blocking a country: it shows a tinted block-country icon and sends taps on
 * the row, icon, title or subtitle to a single click listener.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.orange.phone.R;

public class BlockCountryData extends TextData {

    public void bindActions(TextDataViewHolder cell, View.OnClickListener clickListener) {
        super.bind(cell);
        Context context = cell.iconView.getContext();
        //noinspection ConstantConditions
        Drawable drawable = context.getDrawable(R.drawable.ic_blockcountry);
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(context.getColor(R.color.cfont_03));
        }
        cell.iconView.setImageDrawable(drawable);
        // The same listener goes on the root and all three child views, so a tap anywhere on the
        // row triggers the action.
        cell.rootView.setOnClickListener(clickListener);
        cell.iconView.setOnClickListener(clickListener);
        cell.titleView.setOnClickListener(clickListener);
        cell.subtitleView.setOnClickListener(clickListener);
    }

    public BlockCountryData(String title) {
        // The second TextData argument is always an empty string.
        super(title, "");
    }


    public static final Parcelable.Creator CREATOR = new BlockCountryDataCreator();

    BlockCountryData(Parcel src) {
        super(src);
    }
}
