package messages;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

/**
 * One row of a message choice list: its text, the check box of the delete mode and the icon of the
 * selected or editable row.
 */
public class ChoiceViewHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final TextView titleView;
    public final CheckBox checkBox;
    public final ImageView iconView;

    public ChoiceViewHolder(View rowView) {
        super(rowView);
        this.rowView = rowView;
        titleView = rowView.findViewById(R.id.choice_title);
        checkBox = rowView.findViewById(R.id.choice_check_box);
        iconView = rowView.findViewById(R.id.choice_icon);
    }
}
