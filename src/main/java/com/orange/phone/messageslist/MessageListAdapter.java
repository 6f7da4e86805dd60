/*
 * Lists the activity's messages plus, until the maximum is reached, a trailing add row, and one
 * MessageListClickListener is shared by all rows. A row whose text equals the activity's selected
 * text is highlighted with the selected icon and has its edit button hidden. In edit mode other
 * rows show an edit button, which calls saveMessage with null. Dividers follow showsAddRow, except
 * after the last row.
 */
package com.orange.phone.messageslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import font.FontHelper;

import com.orange.phone.R;
import com.orange.phone.util.ThemedContextUtils;

import java.util.List;

import messages.Message;

public class MessageListAdapter extends RecyclerView.Adapter {
    private final View.OnClickListener clickListener = new MessageListClickListener(this);
    private final List messages;
    private final MessageListActivity activity;

    MessageListAdapter(List messages, MessageListActivity activity) {
        this.messages = messages;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // An add row is appended unless the list size equals maxCount; for example, max 5 with 3
        // messages gives 4 rows, and with 5 messages gives 5 rows and no add row. showsAddRow is
        // not consulted here.
        int maxCount = activity.getMaxCount();
        int messagesSize =  messages.size();

        if (messagesSize == maxCount) {
            return maxCount;
        }

        return messagesSize + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Message rows use the message's hash, and the add row uses the hash of its label.
        if (position < messages.size()) {
            return ((Message)messages.get(position)).hashCode();
        }

        return activity.getAddRowText().hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MessageViewHolder) viewHolder, position);
    }

    public void bindItem(MessageViewHolder holder, int position) {
        MessageListActivity ctx = activity;
        int messagesSize =  messages.size();
        int dividerStatus;
        String currentText;

        // The shared listener is set again on every bind, because an earlier bind of this recycled
        // holder may have cleared it.
        holder.rowView.setOnClickListener(clickListener);

        if (position < messagesSize) {
            Message msg = (Message) messages.get(position);
            currentText = msg.getText();

            holder.titleView.setText(currentText);
            // rawText is what the click listener prefills or opens; the add row sets it empty.
            holder.rawText = currentText;

            holder.titleView.setTextAppearance(R.style.StandardTextPrimarySemiBoldText);
            holder.titleView.setTextColor(ThemedContextUtils.getContextThemedColor(ctx, R.color.black_text_2));
            holder.titleView.setTypeface(FontHelper.getTypeface(ctx, R.style.StandardTextPrimarySemiBoldText));

            // The match is by text, not id, so an empty text never counts as selected.
            if (!TextUtils.isEmpty(currentText) && currentText.equals(activity.getSelectedText())) {
                holder.editButton.setVisibility(View.GONE);

                // In edit mode the selected row ignores clicks.
                if (activity.editMode) {
                    holder.rowView.setOnClickListener(null);
                }

                int selectedIconRes = activity.getSelectedIconRes();

                // A value of -1 from getSelectedIconRes means no icon.
                if (selectedIconRes != -1) {
                    Drawable selectedIconDrawable = activity.getDrawable(selectedIconRes);

                    if (selectedIconDrawable != null) {
                        // mutate gives this drawable its own state, so the tint does not leak into
                        // other uses of the same resource.
                        selectedIconDrawable.mutate();
                        selectedIconDrawable.setTint(ThemedContextUtils.getContextThemedColor(ctx, R.color.mainColor));
                        holder.iconView.setImageDrawable(selectedIconDrawable);
                        holder.iconView.setVisibility(View.VISIBLE);
                    }
                }

                holder.titleView.setTextColor(ThemedContextUtils.getContextThemedColor(ctx, R.color.turquoise_color));
            } else if (activity.editMode) {
                holder.iconView.setVisibility(View.GONE);
                // The message is stored as the tag so onItemClicked can hand it to saveMessage.
                holder.editButton.setTag(msg);
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setOnClickListener(this::onItemClicked);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
            }
        } else {
            // Add row
            currentText = activity.getAddRowText();

            holder.titleView.setText(currentText);
            holder.rawText = "";

            holder.titleView.setTextAppearance(R.style.StandardTextSecondaryRegularText);
            holder.titleView.setTypeface(FontHelper.getTypeface(holder.titleView.getContext(), R.style.StandardTextSecondaryRegularText));
            holder.titleView.setTextColor(ThemedContextUtils.getContextThemedColor(ctx, R.color.black_text_2));

            holder.editButton.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        }

        View view = holder.divider;

        // The last row never shows a divider; other rows show one only when the activity's
        // showsAddRow is true.
        if (position == getItemCount() - 1) {
            dividerStatus = View.GONE;
        } else {
            dividerStatus = activity.showsAddRow() ? View.VISIBLE : View.GONE;
        }

        view.setVisibility(dividerStatus);
    }

    /**
     * Calls saveMessage with a null text for the tagged message, then rebinds all rows.
     */
    private void onItemClicked(View view) {
        Message msg = (Message) view.getTag();
        activity.saveMessage(msg,null);
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from =  (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = null;

        if (from != null) {
            newView = from.inflate(R.layout.row_message_list, viewGroup, false);
        }

        return new MessageViewHolder(newView, clickListener);
    }

    /**
     * Static accessors used by MessageListClickListener to reach the activity and the shared list.
     */
    static MessageListActivity getActivity(MessageListAdapter adapter) {
        return adapter.activity;
    }

    static List getMessages(MessageListAdapter adapter) {
        return adapter.messages;
    }
}
