/*
 * Holds the views of one do-not-disturb list row: icon, title, summary, switch and four option
 * areas, plus the title, detail and label texts inside the second and third options. Each view is
 * looked up by id once, in the constructor, so binding code can reuse it without searching again.
 * Any id missing from the inflated layout leaves its field null.
 */
package com.orange.phone.settings.dnd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.widget.SwitchView;

public class DoNotDisturbViewHolder extends RecyclerView.ViewHolder {
    View rootContainer;

    ImageView iconView;

    TextView titleView;
    TextView summaryView;

    SwitchView dndSwitch;
    View optionOne;
    View optionTwo;
    View optionThree;
    TextView optionTitle;
    TextView optionDetail;
    TextView optionLabel;
    View optionFour;

    public DoNotDisturbViewHolder(View itemView) {
        super(itemView);
        rootContainer = itemView.findViewById(R.id.root_container);

        iconView = itemView.findViewById(R.id.image);

        titleView = itemView.findViewById(R.id.title);
        summaryView = itemView.findViewById(R.id.summary);
        dndSwitch = itemView.findViewById(R.id.dndSwitch);
        optionOne = itemView.findViewById(R.id.dnd_option_one);
        optionTwo = itemView.findViewById(R.id.dnd_option_two);
        optionThree = itemView.findViewById(R.id.dnd_option_three);
        optionTitle = itemView.findViewById(R.id.dnd_option_two_title);
        optionDetail = itemView.findViewById(R.id.dnd_option_two_detail);
        optionLabel = itemView.findViewById(R.id.dnd_option_three_spinner_label);
        optionFour = itemView.findViewById(R.id.dnd_option_four);

    }
}
