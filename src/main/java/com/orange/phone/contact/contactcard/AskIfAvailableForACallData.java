/*
 * Contact-card action row that asks whether someone is available for a call, drawing its icon
 * tinted with cfont_03.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.orange.phone.R;

public class AskIfAvailableForACallData extends TextData {

    @Override
    void bindWithListeners(TextDataViewHolder cell, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super.bindWithListeners(cell, clickListener, longClickListener);
        Context context = cell.iconView.getContext();
        //noinspection ConstantConditions
        Drawable drawable = context.getDrawable(getIconResId());
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource; a null drawable clears the icon view.
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(context.getColor(R.color.cfont_03));
        }
        cell.iconView.setImageDrawable(drawable);
    }

    AskIfAvailableForACallData(String icon, String actionName) {
        super(icon, actionName);
    }

    @Override
    int getIconResId() {
        return R.drawable.ic_smsdispo;
    }

    public static final Parcelable.Creator CREATOR = new AskIfAvailableForACallDataCreator();

    AskIfAvailableForACallData(Parcel src) {
        super(src);
    }
}
