/*
 * Drives ConfirmDialog through AlertDialogBuilder on a Robolectric activity: button callbacks and
 * dismissal, the don't-ask-again check box saved on dismiss, single choice and plain item lists,
 * text input capped by a maximum length, and a delayed dismissal that an earlier dismiss cancels.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import strings.IdRes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * setup takes the activity to the resumed state so it can host dialogs; each test gets its own
     * activity and event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private static String text(ConfirmDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void positiveClickDismissesAndRunsOnlyItsCallback() {
        ConfirmDialog dialog = new AlertDialogBuilder(activity)
                .setTitle("Title")
                .setMessage("Message")
                .setPositiveButton("ok", () -> events.add("positive"))
                .setNegativeButton("cancel", () -> events.add("negative"))
                .build();
        dialog.show();

        assertEquals("Title", text(dialog, IdRes.dialogTitle));
        assertEquals("Message", text(dialog, IdRes.dialogSubtitle));
        // The message lands in the subtitle view, leaving the separate message view hidden.
        assertEquals(View.GONE, dialog.findViewById(IdRes.dialogMessage).getVisibility());
        // The label was set as ok but reads back as OK, so the dialog changes the label's case
        // itself.
        assertEquals("OK", text(dialog, IdRes.positiveButton));
        dialog.findViewById(IdRes.positiveButton).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("positive"), events);
    }

    @Test
    public void checkBoxStateIsSavedOnDismissUnlessDismissedSilently() {
        ConfirmDialog dialog = new AlertDialogBuilder(activity).setDontAskAgainKey("dontAsk").create();
        dialog.setOnDismissListener(d -> events.add("dismissed"));
        dialog.show();
        ((CheckBox) dialog.findViewById(IdRes.dialogCheckBox)).setChecked(true);
        dialog.dismiss();
        // Idling the main looper runs the work that the dismissal posted before the checks read
        // the preference and the events.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfirmDialog.readBooleanPref(activity, null, "dontAsk"));
        assertEquals(Arrays.asList("dismissed"), events);

        ConfirmDialog silent = new AlertDialogBuilder(activity).setDontAskAgainKey("silent").create();
        silent.setOnDismissListener(d -> events.add("silent"));
        silent.show();
        ((CheckBox) silent.findViewById(IdRes.dialogCheckBox)).setChecked(true);
        // dismissSilently neither saves the checked box nor calls the dismiss listener, so the
        // events still hold only the first dismissal.
        silent.dismissSilently();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfirmDialog.readBooleanPref(activity, null, "silent"));
        assertEquals(Arrays.asList("dismissed"), events);
    }

    @Test
    public void singleChoiceEnablesPositiveOnPickAndReportsTheCheckedIndex() {
        List<ChoiceItem> rows = Arrays.asList(new ChoiceItem("a", null, false), new ChoiceItem("b", null, false));
        List<Integer> reported = new ArrayList<>();
        ConfirmDialog dialog = new AlertDialogBuilder(activity)
                .setSingleChoiceItems(rows, reported::add)
                .setPositiveButton("ok", null)
                .create();
        dialog.show();
        View positive = dialog.findViewById(IdRes.positiveButton);
        // The positive button stays disabled until a row is picked.
        assertFalse(positive.isEnabled());

        ListView list = (ListView) dialog.findViewById(IdRes.dialogList);
        // A row built from the list's adapter carries the click handling, so it need not be
        // attached to the list.
        list.getAdapter().getView(1, null, list).findViewById(IdRes.rowContainer).performClick();
        assertTrue(positive.isEnabled());
        positive.performClick();

        // Exactly one report of index 1 reaches the listener across the row and button clicks.
        assertEquals(Arrays.asList(1), reported);
    }

    @Test
    public void itemClickDismissesAndReportsTheIndex() {
        List<Integer> reported = new ArrayList<>();
        ConfirmDialog dialog = new AlertDialogBuilder(activity).setItems(Arrays.asList("x", "y"), reported::add).create();
        dialog.show();
        ListView list = (ListView) dialog.findViewById(IdRes.dialogList);
        list.getAdapter().getView(0, null, list).findViewById(IdRes.rowContainer).performClick();

        // A plain item click both closes the dialog and reports its index, with no positive button
        // involved.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(0), reported);
    }

    @Test
    public void positiveClickHandsOnTheTypedText() {
        List<String> typed = new ArrayList<>();
        ConfirmDialog dialog = new AlertDialogBuilder(activity)
                .setInput("ab", InputType.TYPE_CLASS_TEXT, typed::add, null)
                .setMaxLength(3)
                .setPositiveButton("ok", null)
                .create();
        dialog.show();
        EditText input = (EditText) dialog.findViewById(IdRes.dialogInput);
        // Appending cd to ab would give abcd; the length limit of 3 keeps abc.
        input.append("cd");
        // The positive click passes the field's text to the input callback even though the button
        // has no callback of its own.
        dialog.findViewById(IdRes.positiveButton).performClick();

        assertEquals(Arrays.asList("abc"), typed);
    }

    @Test
    public void delayedDismissRunsLaterUnlessDismissedBefore() {
        ConfirmDialog dialog = new AlertDialogBuilder(activity).create();
        dialog.setOnDismissListener(d -> events.add("dismissed"));
        dialog.show();
        // The dismissal is scheduled 1000 ms ahead, so the dialog is still showing right after the
        // call.
        dialog.dismissDelayed(1000);
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.dismissDelayed(1000);
        // The explicit dismiss drops the pending delayed one, so the dialog shown again survives
        // the 2 s of idling.
        dialog.dismiss();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        // One dismissal comes from the timer and one from the explicit call; the cancelled timer
        // adds none.
        assertEquals(Arrays.asList("dismissed", "dismissed"), events);
    }
}
