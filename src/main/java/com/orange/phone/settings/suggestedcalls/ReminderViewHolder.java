/*
 * Caches the views of one reminder row, looking them up once per holder so binding does not search
 * the layout again. rootView, nameView and deleteButton are used by ReminderListAdapter, and
 * dateView is filled only by SuggestedCallLoadTask. The account views are shown or hidden for each
 * row.
 */
package com.orange.phone.settings.suggestedcalls;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

class ReminderViewHolder extends RecyclerView.ViewHolder {

    final View rootView;

    final TextView dateView;

    final TextView nameView;

    final ImageView accountIcon;

    final ImageView deleteButton;

    final LinearLayout accountContainer;

    final TextView accountLabel;

    ReminderViewHolder(View view) {
        super(view);
        rootView = view;
        nameView = view.findViewById(R.id.name);
        dateView = view.findViewById(R.id.date);
        accountContainer = view.findViewById(R.id.account_container);
        accountIcon = view.findViewById(R.id.account_icon);
        accountLabel = view.findViewById(R.id.account_label);
        deleteButton = view.findViewById(R.id.delete_button);
    }
}
