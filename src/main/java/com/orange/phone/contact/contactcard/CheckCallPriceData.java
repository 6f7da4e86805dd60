/*
 * Contact-card action row for checking the price of a call, drawing its getIconResId icon tinted
 * with cfont_03 after the parent has bound the row and its listeners.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.orange.phone.R;

public class CheckCallPriceData extends TextData {

    public CheckCallPriceData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_internationalcall;
    }

    @Override
    void bindWithListeners(TextDataViewHolder cell, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super.bindWithListeners(cell, clickListener, longClickListener);
        Context context = cell.iconView.getContext();
        //noinspection ConstantConditions
        Drawable drawable = context.getDrawable(getIconResId());
        if (drawable != null) {
            // mutate() stops the tint from reaching other drawables created from the same
            // resource; if the drawable is null, the icon view is cleared.
            drawable.mutate();
            drawable.setTint(context.getColor(R.color.cfont_03));
        }
        cell.iconView.setImageDrawable(drawable);
    }

    public static final Parcelable.Creator CREATOR = new CheckCallPriceDataCreator();

    CheckCallPriceData(Parcel src) {
        super(src);
    }
}
