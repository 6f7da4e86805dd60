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
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("fr");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void typeInBlockDialog(String number) {
        Intent intent = new Intent(app, CallBlockingSettingsActivity.class).putExtra("block_number", true);
        Robolectric.buildActivity(CallBlockingSettingsActivity.class, intent).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.dialogInput)).setText(number);
        dialog.findViewById(IdRes.positiveButton).performClick();
    }

    @Test
    public void typedNumberIsBlockedUntilRemovedFromTheList() throws InterruptedException {
        typeInBlockDialog("0612345678");
        await(() -> BlockHelper.isNumberBlocked(app, "0612345678"));

        BlockHelper.unblockNumberManually(app, "0612345678", null);
        await(() -> !BlockHelper.isNumberBlocked(app, "0612345678"));
    }

    @Test
    public void invalidAndEmergencyNumbersAreRefused() {
        typeInBlockDialog("*#*");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.phone_blocking_number_picker_error_invalid_input), ShadowToast.getTextOfLatestToast());

        typeInBlockDialog("112");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.phone_blocking_number_picker_error_emergency), ShadowToast.getTextOfLatestToast());
        assertFalse(BlockHelper.isNumberBlocked(app, "112"));
    }

    @Test
    public void rangeIsSavedOnlyWithAnEndAboveItsStart() throws InterruptedException {
        Intent intent = new Intent(app, BlockRangeOfNumbersActivity.class).putExtra("STARTING_NUMBER", "+1 201-555-0123");
        BlockRangeOfNumbersActivity screen = Robolectric.buildActivity(BlockRangeOfNumbersActivity.class, intent).setup().get();
        EditText ending = screen.findViewById(R.id.block_range_edit_ending);

        ending.setText("0123");
        assertFalse(screen.findViewById(R.id.save_button).isEnabled());
        ending.setText("0199");
        assertTrue(screen.findViewById(R.id.save_button).isEnabled());

        screen.findViewById(R.id.save_button).performClick();
        await(() -> BlockHelper.isNumberBlocked(app, "+1 201-555-0150"));
        assertFalse(BlockHelper.isNumberBlocked(app, "+1 201-555-0200"));
    }
}
