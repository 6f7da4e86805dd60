/*
 * Each test opens a real block screen, enters numbers through its views, then polls BlockHelper
 * until the change shows. The polling is needed because saving and removing entries finish
 * asynchronously. The dialog tests go through CallBlockingSettingsActivity; the range tests go
 * through BlockRangeOfNumbersActivity with the start passed as an extra.
 */
package com.orange.phone.settings.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;


import app.block.BlockHelper;

import com.orange.phone.R;
import com.orange.phone.settings.CallBlockingSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import strings.IdRes;

/**
 * The block list: a number typed in the block settings' dialog, and a range of numbers from its
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // Country fr is what lets the national form 0622222222 and the international form
        // +33622222222 match as one number in the tests below.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("fr");
    }

    /**
     * Polls up to 2000 times with 10 ms sleeps, about 20 seconds, idling the main looper each
     * round so callbacks posted by background work are delivered. It asserts once more at the end,
     * so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void typeInBlockDialog(String number) {
        // The block_number extra makes the settings screen show its number dialog during setup,
        // which getLatestDialog then picks up.
        Intent intent = new Intent(app, CallBlockingSettingsActivity.class).putExtra("block_number", true);
        Robolectric.buildActivity(CallBlockingSettingsActivity.class, intent).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.dialogInput)).setText(number);
        // The positive button submits the typed text; refusals are reported as toasts.
        dialog.findViewById(IdRes.positiveButton).performClick();
    }

    @Test
    public void typedNumberIsBlockedInAnyFormUntilRemovedFromTheList() throws InterruptedException {
        // Typed with spaces and the +33 prefix, yet checked as 0622222222, so the stored entry
        // matches across formats.
        typeInBlockDialog("+33 6 22 22 22 22");
        await(() -> BlockHelper.isNumberBlocked(app, "0622222222"));

        // Unblocked in a third, spaced national form, then checked as gone in the compact
        // international form.
        BlockHelper.unblockNumberManually(app, "06 22 22 22 22", null);
        await(() -> !BlockHelper.isNumberBlocked(app, "+33622222222"));
    }

    @Test
    public void invalidAndEmergencyNumbersAreRefused() {
        typeInBlockDialog("*#*");
        // Idling lets the toast posted on refusal appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.phone_blocking_number_picker_error_invalid_input), ShadowToast.getTextOfLatestToast());

        typeInBlockDialog("112");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.phone_blocking_number_picker_error_emergency), ShadowToast.getTextOfLatestToast());
        // The emergency number is refused outright and never reaches the list.
        assertFalse(BlockHelper.isNumberBlocked(app, "112"));
    }

    @Test
    public void rangeIsSavedOnlyWithAnEndAboveItsStart() throws InterruptedException {
        // The start comes through the STARTING_NUMBER extra; only the ending digits are typed,
        // replacing the start's last four.
        Intent intent = new Intent(app, BlockRangeOfNumbersActivity.class).putExtra("STARTING_NUMBER", "0144556600");
        BlockRangeOfNumbersActivity screen = Robolectric.buildActivity(BlockRangeOfNumbersActivity.class, intent).setup().get();
        EditText ending = screen.findViewById(R.id.block_range_edit_ending);

        // An end equal to the start, 0144556600, keeps save disabled; 6699 gives the end
        // 0144556699, above the start, and enables it.
        ending.setText("6600");
        assertFalse(screen.findViewById(R.id.save_button).isEnabled());
        ending.setText("6699");
        assertTrue(screen.findViewById(R.id.save_button).isEnabled());

        screen.findViewById(R.id.save_button).performClick();
        // 0144556677 lies inside the range and 0144556699, written internationally, is its
        // inclusive end; 0144556700 is one past the end.
        await(() -> BlockHelper.isNumberBlocked(app, "0144556677"));
        assertTrue(BlockHelper.isNumberBlocked(app, "+33 1 44 55 66 99"));
        assertFalse(BlockHelper.isNumberBlocked(app, "0144556700"));
    }

    @Test
    public void aNumberInAWiderRangeSavedLaterIsBlockedToo() throws InterruptedException {
        // The second range, 0144556500 to 0144556800, contains the first, 0144556600 to
        // 0144556699.
        for (String[] range : new String[][]{{"0144556600", "6699"}, {"0144556500", "6800"}}) {
            Intent intent = new Intent(app, BlockRangeOfNumbersActivity.class).putExtra("STARTING_NUMBER", range[0]);
            BlockRangeOfNumbersActivity screen = Robolectric.buildActivity(BlockRangeOfNumbersActivity.class, intent).setup().get();
            ((EditText) screen.findViewById(R.id.block_range_edit_ending)).setText(range[1]);
            screen.findViewById(R.id.save_button).performClick();
            // Waiting on each range's start ensures the first save has landed before the second
            // screen opens.
            await(() -> BlockHelper.isNumberBlocked(app, range[0]));
        }
        // 0144556750 is outside the first range but inside the second, so it is blocked only
        // because the wider range was stored as well.
        await(() -> BlockHelper.isNumberBlocked(app, "0144556750"));
    }
}
