package com.orange.phone.settings.quickresp;

import android.content.Context;
import android.text.TextUtils;

import com.orange.phone.R;
import com.orange.phone.settings.UserSettings;

import messages.Message;

import java.util.ArrayList;
import java.util.List;

public class QuickResponseStore {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static QuickResponseStore instance;

    private List<Message> items = new ArrayList<>();

    public static QuickResponseStore getInstance(Context context) {
        if (instance == null) {
            instance = new QuickResponseStore(context.getApplicationContext());
        }
        return instance;
    }

    private QuickResponseStore(final Context context) {
        loadItems(context);
    }

    /**
     * User-edited responses take precedence over the resource defaults. Empty defaults are
     * skipped, and each kept item takes its list position as its index, so indexes have no gaps.
     */
    public void loadItems(Context context) {
        if (UserSettings.getInstance().isQuickResponsesModified()) {
            this.items = UserSettings.getInstance().getQuickResponses();
        } else {
            String[] array = context.getResources().getStringArray(R.array.quick_response_messages);
            this.items = new ArrayList<>(array.length);
            for (int i = 0; i < array.length; i++) {
                if (!array[i].isEmpty()) {
                    this.items.add(new Message(this.items.size(), array[i]));
                }
            }
        }
    }

    /**
     * Empty text deletes the item and renumbers the ones after it to their list positions.
     * item.getId() must be a valid list position. Example: removing index 1 of four moves items
     * 2 and 3 to 1 and 2.
     */
    void updateItem (Message item, String text) {
        if (TextUtils.isEmpty(text)) {
            int index = item.getId();
            items.remove(item.getId());

            for(int i = index; i < items.size(); i++) {
                Message m = items.get(i);
                m.setId(i);
            }
        }
        else {
            items.get(item.getId()).setText(text);
        }
        persistItems();
    }

    public List<Message> getItems() {
        return items;
    }

    void persistItems() {
        UserSettings.getInstance().saveQuickResponses(items);
    }
}
