/*
 * Saves three quick responses through UserSettings, loads them into QuickResponseStore, clears the
 * middle one by updating its text to empty, then reads what UserSettings holds.
 */
package com.orange.phone.settings.quickresp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.orange.phone.settings.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import messages.Message;

@RunWith(RobolectricTestRunner.class)
public class QuickResponseStoreTest {

    @Test
    public void clearingAResponseDeletesItRenumbersTheRestAndSavesThem() {
        Application app = RuntimeEnvironment.getApplication();
        UserSettings.init(app);
        UserSettings.getInstance().saveQuickResponses(Arrays.asList(
                new Message(0, "Call you back"), new Message(1, "Driving"), new Message(2, "In a meeting")));
        QuickResponseStore store = QuickResponseStore.getInstance(app);
        store.loadItems(app);

        // An empty text deletes the response, so ids 0, 1, 2 become 0 and 1, with "In a meeting"
        // moving from id 2 to id 1.
        store.updateItem(store.getItems().get(1), "");

        List<Message> saved = UserSettings.getInstance().getQuickResponses();
        assertEquals(2, saved.size());
        assertEquals(1, saved.get(1).getId());
        assertEquals("In a meeting", saved.get(1).getText());
    }
}
