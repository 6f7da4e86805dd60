/*
 * Handles row clicks for MessageListAdapter. In edit mode, or on the add row, it opens a text
 * dialog prefilled with the row's raw text; otherwise it passes that text to the activity's
 * openMessage. Dialog input goes through saveEdit, and OK triggers reloadMessages.
 */
package com.orange.phone.messageslist;

import app.dialog2.AlertDialogBuilder;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import messages.Message;

class MessageListClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;

    MessageListClickListener(MessageListAdapter adapter) {
        this.adapter=adapter;
    }

    public void onClick(View view) {
        // The holder comes from the row's tag, which the MessageViewHolder constructor sets.
        MessageViewHolder holder = (MessageViewHolder) view.getTag();
        int position = holder.getAdapterPosition();
        String rawText = holder.rawText;

        // A position equal to the list size is the add row, which opens the dialog even outside
        // edit mode.
        if (MessageListAdapter.getActivity(adapter).editMode ||  position == MessageListAdapter.getMessages(adapter).size()) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(MessageListAdapter.getActivity(adapter));
            String dialogPrefTitle = MessageListAdapter.getActivity(adapter).getSubtitle();
            String prefHint = "";

            dialogBuilder.setTitle(dialogPrefTitle)
                    .setInput(TextUtils.isEmpty(rawText) ? prefHint : rawText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, newString -> saveEdit(position, newString), null)
                    .setMaxLength(300)
                    .setPositiveButton(android.R.string.ok, MessageListAdapter.getActivity(adapter)::reloadMessages)
                    .setNegativeButton(android.R.string.cancel, null);
            dialogBuilder.create().show();
        } else {
            MessageListAdapter.getActivity(adapter).openMessage(rawText);
        }
    }

    /**
     * Existing positions go to saveMessage. The add row appends a new Message whose id is the
     * current size, and only for non-empty text; for example, with 3 messages the new one gets id
     * 3.
     */
    private void saveEdit(int position, String newString) {
        List messages = MessageListAdapter.getMessages(adapter);
        if (position<messages.size()) {
            MessageListAdapter.getActivity(adapter).saveMessage((Message) messages.get(position), newString);
        } else if(!TextUtils.isEmpty(newString)) {
            Message msg = new Message(messages.size(), newString);
            MessageListAdapter.getMessages(adapter).add(messages.size(), msg);
        }

        adapter.notifyDataSetChanged();
    }
}
