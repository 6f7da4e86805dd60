/*
 * Binds each message into a choice row whose look follows the owning activity's mode: a pencil in
 * MODIFY, a checkbox in DELETE, and a checkmark on the selected row otherwise. It keeps two pieces
 * of state that the activity reads and resets: the selected message id (-1 for none) and the list
 * of ids checked for deletion. Row clicks are routed back by mode to editItem, to a checkbox
 * toggle, or to selectItem.
 */
package com.orange.phone.messageslist;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.util.ThemedContextUtils;

import java.util.ArrayList;
import java.util.List;

import messages.ChoiceViewHolder;
import messages.Message;

public class MessageChoiceListAdapter extends RecyclerView.Adapter {
    /**
     * The same list object the activity got from getMessages, so additions made by the activity
     * appear after a rebind.
     */
    final List messages;
    private final MessageChoiceListActivity owner;
    /**
     * Compared against Message ids, not positions; -1 matches no row.
     */
    private int selectedId;
    /**
     * Integer Message ids toggled in DELETE mode; the activity reads them to delete and clears
     * them afterwards.
     */
    private final List checkedIds;

    MessageChoiceListAdapter(MessageChoiceListActivity activity, List messages) {
        this.messages = messages;
        this.owner = activity;
        this.selectedId = -1;
        checkedIds = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ChoiceViewHolder) viewHolder, position);
    }

    public void bindItem(ChoiceViewHolder holder, int position) {
        Message msg = (Message) messages.get(position);

        ContextWrapper ctx = ThemedContextUtils.unwrapThemedContext(owner);
        holder.titleView.setText(msg.getText());
        // In every mode, the text and icon of the selected row are tinted turquoise.
        final boolean isSelected = msg.getId() == selectedId;

        switch (owner.getMode()) {
            case MODIFY:
                holder.checkBox.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(ctx.getDrawable(R.drawable.btn_pencil_small_regular));
                break;
            case DELETE:
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.checkBox.setChecked(checkedIds.contains(msg.getId()));
                break;
            default:
                holder.checkBox.setVisibility(View.GONE);

                if (msg.getId() == selectedId) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(ctx.getDrawable(R.drawable.btn_checkmark_regular));
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
                break;
        }

        int textColor = isSelected ? ctx.getColor(R.color.turquoise_color) : ctx.getColor(R.color.black_text_2);

        holder.titleView.setTextColor(textColor);
        holder.iconView.setColorFilter(textColor);
        // The listener captures the position from this bind, so a click reports the position as of
        // the last rebind.
        holder.rowView.setOnClickListener(v -> onItemClick(holder, position ,v));
    }

    private void onItemClick(ChoiceViewHolder choiceViewHolder, int position, View v) {
        switch (owner.getMode()) {
            case MODIFY:
                owner.editItem(position);
                break;
            case DELETE:
                // The box is flipped directly, with no rebind. remove uses Integer.valueOf so that
                // it removes by value rather than by index.
                choiceViewHolder.checkBox.setChecked(!choiceViewHolder.checkBox.isChecked());

                int id = ((Message) messages.get(position)).getId();
                if (checkedIds.contains(id)) {
                    checkedIds.remove(Integer.valueOf(id));
                } else {
                    checkedIds.add(id);
                }
                break;
            default:
                // The position is passed as the id, matching selectItem's use of it.
                owner.selectItem(position);
                break;
        }
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = null;

        if (inflater != null) {
            newView = inflater.inflate(R.layout.message_choice_row, viewGroup, false);
        }

        return new ChoiceViewHolder(newView);
    }

    public List getCheckedIds() {
        return checkedIds;
    }

    public void clearChecked() {
        checkedIds.clear();
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
