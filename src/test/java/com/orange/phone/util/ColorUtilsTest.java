/*
 * Checks ColorUtils and ColorStateLists against the app's colour resources. getContactColor
 * returns a fixed colour for the first true flag among the first three, and otherwise hashes text
 * into a palette. paletteColor recomputes that palette index, so expected values follow the
 * resources rather than hard-coded colours. The other tests pin the darkness threshold, alpha
 * scaling and which selector states are dimmed.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.orange.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The remainder of the hash by the palette length lies between -(length-1) and length-1, so
     * its absolute value is always a valid index. For example, a hash of -7 with 5 entries gives
     * -2, which becomes index 2. The typed array is recycled after the read.
     */
    private int paletteColor(int paletteId, String key) {
        TypedArray palette = app.getResources().obtainTypedArray(paletteId);
        int color = app.getColor(palette.getResourceId(Math.abs(key.hashCode() % palette.length()), 0));
        palette.recycle();
        return color;
    }

    @Test
    public void contactColorTakesTheFirstFlagThenThePalettes() {
        // Flags are checked in order and the first true one wins. With the first four all true,
        // the result is the first flag's colour.
        assertEquals(app.getColor(R.color.voicemailColor), ColorUtils.getContactColor(app, true, true, true, true, false, "123"));
        assertEquals(app.getColor(R.color.restrictedColor), ColorUtils.getContactColor(app, false, true, true, false, false, "123"));
        assertEquals(app.getColor(R.color.unknownColor), ColorUtils.getContactColor(app, false, false, true, false, false, "123"));
        // Spam and self-managed numbers hash the raw text into the contact palette.
        assertEquals(paletteColor(R.array.contactPalette, "+33 6 12"), ColorUtils.getContactColor(app, false, false, false, true, false, "+33 6 12"));
        // A null number with the fifth flag set gives the same colour as empty text.
        assertEquals(paletteColor(R.array.contactPalette, ""), ColorUtils.getContactColor(app, false, false, false, false, true, null));
        // Other numbers are normalized first, so the way they are written does not change the color.
        int normalized = ColorUtils.getContactColor(app, false, false, false, false, false, "+33612");
        // The expected value hashes the already plain "+33612" into numberPalette, the palette
        // used when no flag is set.
        assertEquals(paletteColor(R.array.numberPalette, "+33612"), normalized);
        assertEquals(normalized, ColorUtils.getContactColor(app, false, false, false, false, false, "+33 6-12"));
    }

    @Test
    public void backgroundIsFlaggedForAnySpecialNumber() {
        assertEquals(app.getColor(R.color.defaultBackgroundColor), ColorUtils.getBackgroundColor(app, false, false, false, false, false));
        // Only the fourth flag is set here, and that alone switches to the flagged background.
        assertEquals(app.getColor(R.color.flaggedBackgroundColor), ColorUtils.getBackgroundColor(app, false, false, false, true, false));
    }

    @Test
    public void darknessAndAlpha() {
        assertTrue(ColorUtils.isDarkColor(Color.BLACK));
        // The dark threshold lies between grey levels 127 and 128: 127 counts as dark and 128 does
        // not.
        assertTrue(ColorUtils.isDarkColor(Color.rgb(127, 127, 127)));
        assertFalse(ColorUtils.isDarkColor(Color.rgb(128, 128, 128)));
        // Alpha is scaled and rounded while the colour channels are kept: 255 × 0.5 = 127.5
        // becomes 128.
        assertEquals(Color.argb(128, 10, 20, 30), ColorUtils.adjustAlpha(Color.argb(255, 10, 20, 30), 0.5f));
        // makeOpaque raises alpha to 255 and keeps red, green and blue, which is the same value
        // Color.rgb builds.
        assertEquals(Color.rgb(10, 20, 30), ColorUtils.makeOpaque(Color.argb(3, 10, 20, 30)));
    }

    @Test
    public void selectorDimsEveryStateButPlainEnabled() {
        int full = app.getColor(R.color.voicemailColor);
        // The expected dimmed colour is the same resource at 40% alpha, computed through
        // adjustAlpha so the rounding matches.
        int dimmed = ColorUtils.adjustAlpha(full, 0.4f);
        ColorStateList selector = ColorStateLists.createSelectorColorStateList(app, R.color.voicemailColor);
        // Enabled plus selected yields the full colour. Enabled plus pressed, and the empty state
        // with no enabled flag, both yield the dimmed colour.
        assertEquals(full, selector.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, 0));
        assertEquals(dimmed, selector.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, 0));
        assertEquals(dimmed, selector.getColorForState(new int[]{}, 0));
        // createColorStateList keeps the full colour even for the pressed state.
        assertEquals(full, ColorStateLists.createColorStateList(app, R.color.voicemailColor).getColorForState(new int[]{android.R.attr.state_pressed}, 0));
    }
}
