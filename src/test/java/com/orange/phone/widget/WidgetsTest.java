/*
 * Robolectric tests of four widget helpers, each run against one plain activity built per test
 * instance: the floating button's slide between tab slots, the resizing text's shrinking, cut and
 * paste in the clipboard edit text, and the text popup's body. Each test drives the helper through
 * its entry point and reads the result back from the views, the clipboard or the started activity.
 */
package com.orange.phone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.orange.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Uses a fresh container on each call, so each position starts from zero translation. The
     * first move comes before the width is set. The second move is not animated, so it lands at
     * once.
     */
    private View moveFloatingButton(int alignPosition) {
        View container = new FrameLayout(activity);
        activity.setContentView(container);
        FloatingButtonAnimator button = new FloatingButtonAnimator(activity, container, new ImageButton(activity));
        button.moveToPosition(1, false);
        assertEquals("no move before the width is known", 0f, container.getTranslationX(), 0f);
        button.setContainerWidth(1080);
        button.moveToPosition(alignPosition, false);
        return container;
    }

    @Test
    public void floatingButtonSlidesToTheSlotOfTheTab() {
        int size = activity.getResources().getDimensionPixelSize(R.dimen.floating_action_button_width);
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.floating_action_button_margin_right);
        // With a 1080 px width, slot 0 stays at 0 and slot 1 is a quarter of the way across, at
        // 270. Slot 2 sits at the half-width, 540, less half the button and its right margin.
        assertEquals(0f, moveFloatingButton(0).getTranslationX(), 0f);
        assertEquals(270f, moveFloatingButton(1).getTranslationX(), 0f);
        assertEquals(540 - size / 2 - margin, moveFloatingButton(2).getTranslationX(), 0f);
    }

    @Test
    public void resizingTextShrinksLongTextDownToItsMinimum() {
        TextView view = new TextView(activity);
        view.setText("0123456789012345678901234567890123456789");
        float unresized = view.getTextSize();
        ResizingTextEditText.autoResizeText(view, 48f, 20f);
        assertEquals("not laid out: unchanged", unresized, view.getTextSize(), 0f);

        // A 10 px wide view cannot fit 40 digits, so the size drops to the 20 px floor. A single
        // digit in a 100000 px wide view stays at the 48 px ceiling.
        view.layout(0, 0, 10, 10);
        ResizingTextEditText.autoResizeText(view, 48f, 20f);
        assertEquals(20f, view.getTextSize(), 0f);

        view.setText("0");
        view.layout(0, 0, 100000, 10);
        ResizingTextEditText.autoResizeText(view, 48f, 20f);
        assertEquals(48f, view.getTextSize(), 0f);
    }

    @Test
    public void clipboardEditTextCutsTheWholeTextUnfocusedAndPastesOverTheSelection() {
        ClipboardEditText edit = new ClipboardEditText(activity, null, 0);
        activity.setContentView(edit);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        edit.setText("0612345678");

        assertTrue(edit.onTextContextMenuItem(android.R.id.cut));
        assertEquals("0612345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("", edit.getText().toString());

        edit.setText("06 99");
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "12 34"));
        edit.requestFocus();
        // Selection 3 to 5 covers "99" in "06 99", so the pasted "12 34" replaces just those two
        // characters.
        edit.setSelection(3, 5);
        assertTrue(edit.onTextContextMenuItem(android.R.id.paste));
        assertEquals("06 12 34", edit.getText().toString());
    }

    @Test
    public void textPopupShowsAStyledBody() {
        ODPopup.showTextPopup(activity, R.color.od_branded_main_color, R.drawable.od_themes_menu_popup,
                "Title", Html.fromHtml("<b>Body</b> text"), null, "https://127.0.0.1/x", android.R.string.ok, 3);
        // The popup is its own activity, so it is built from the intent that the helper started.
        // toString drops the bold, and the link follows the body after a space.
        ODPopup popup = Robolectric.buildActivity(ODPopup.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Body text https://127.0.0.1/x", ((TextView) popup.findViewById(R.id.content)).getText().toString());
    }
}
