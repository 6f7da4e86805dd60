/*
 * Tests the quick responses screen. Two responses are saved to the user settings, then the screen
 * is opened and laid out so its rows exist. The test taps the second row, types new text in the
 * dialog that opens and confirms it. It then checks that the stored response at that position now
 * holds the new text.
 */
package com.orange.phone.messageslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.quickresp.QuickResponseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import messages.Message;
import strings.IdRes;

import java.util.Arrays;

/** The message list screen: the quick responses that answer a caller by text, edited in place. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void tappingAResponseEditsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        // Two responses with ids 0 and 1; the second one is the one edited.
        UserSettings.getInstance().saveQuickResponses(Arrays.asList(new Message(0, "Call you back"), new Message(1, "Driving")));
        QuickResponseActivity activity = Robolectric.buildActivity(QuickResponseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Robolectric does not lay out views by itself; without measure and layout the
        // RecyclerView has no children, and getChildAt would return null.
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);

        // Child 1 is the row of the second response, "Driving".
        list.getChildAt(1).performClick();
        // The tap opens a dialog, and the latest one shown is that edit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.dialogInput)).setText("On my way");
        dialog.findViewById(IdRes.positiveButton).performClick();
        // Runs the work still posted on the main thread, so the saved text can be read below.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 must hold the new text.
        assertEquals("On my way", UserSettings.getInstance().getQuickResponses().get(1).getText());
    }
}
