/*
 * Caches a header row's leading icon, summary text, secondary icon and switch so HeaderAdapter
 * does not look them up on each bind. The field named title holds the summary view.
 */
package com.orange.phone.settings.widget;

import strings.IdRes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.widget.SwitchView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    ImageView secondaryIcon;
    SwitchView switchView;

    HeaderViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(IdRes.headerIcon);
        title = itemView.findViewById(IdRes.summary);
        secondaryIcon = itemView.findViewById(IdRes.secondaryIcon);
        switchView = itemView.findViewById(IdRes.headerSwitch);
    }
}
