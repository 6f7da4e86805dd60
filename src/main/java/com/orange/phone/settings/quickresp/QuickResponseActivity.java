/*
 * Settings screen for quick responses, built on MessageListActivity and backed by the
 * QuickResponseStore singleton. getMessages returns the store's live list. saveMessage routes
 * edits to updateItem, which deletes an item on empty text, renumbers the rest and persists.
 * reloadMessages only persists the current list. The screen shows an add row, offers no selected
 * text or icon, and does nothing when a message is opened.
 */
package com.orange.phone.settings.quickresp;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.messageslist.MessageListActivity;

import messages.Message;

import java.util.List;

public class QuickResponseActivity extends MessageListActivity {

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.quick_response_title);
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.quick_response_subtitle);
    }

    @Override
    protected String getAddRowText() {
        return getString(R.string.add);
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.quick_response);
    }

    @Override
    protected int getMaxCount() {
        // Item limit handed to the parent list screen.
        return 7;
    }

    @Override
    protected void openMessage(String message) {
    }

    @Override
    protected List<Message> getMessages() {
        // Returns the store's own list, so changes made by the store show up here without copying.
        return QuickResponseStore.getInstance(this).getItems();
    }

    @Override
    protected String getSelectedText() {
        return null;
    }

    @Override
    protected int getSelectedIconRes() {
        return -1;
    }

    @Override
    protected void saveMessage(Message message, String text) {
        // Empty text removes the message and shifts the ids after it down by one.
        QuickResponseStore.getInstance(this).updateItem(message, text);
    }

    @Override
    protected void reloadMessages() {
        // Writes the in-memory list to UserSettings rather than reading anything back.
        QuickResponseStore.getInstance(this).persistItems();
    }

    @Override
    protected boolean showsAddRow() {
        return true;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_QUICK_RESPONSE;
    }
}
