/*
 * Maps call and contact flags to display colors and offers small ARGB helpers. getContactColor
 * returns a fixed theme color for voicemail, restricted and unknown entries. Other entries go
 * through getColorForNumber, which hashes the number into one of two resource palettes, so the
 * same number keeps the same color. Every method is static and stateless, and each palette lookup
 * obtains and recycles its own TypedArray.
 */
package com.orange.phone.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;

public final class ColorUtils {


    /**
     * The flags are tested in the order voicemail, restricted, unknown, spam, so an entry that is
     * both restricted and spam gets the restricted color. Spam numbers and self-managed accounts
     * hash the raw number into the contact palette; all other numbers are normalized and use the
     * number palette.
     */
    public static int getContactColor(ContextWrapper context, boolean isVoicemail, boolean isRestricted, boolean isUnknown,boolean isSpam,
            boolean isPhoneAccountSelfManaged, final String number) {
        if (isVoicemail) {
            return context.getColor(strings.ThemeColors.voicemailColor);
        } else if (isRestricted) {
            return context.getColor(strings.ThemeColors.restrictedColor);
        } else if (isUnknown) {
            return context.getColor(strings.ThemeColors.unknownColor);
        } else if (isSpam) {
            return getColorForNumber(context,false,number);
        } else {
            return getColorForNumber(context,!isPhoneAccountSelfManaged,number);
        }
    }

    /**
     * Normalizing first makes formatting irrelevant: "(555) 010-0000" and "555-010-0000" both
     * become "5550100000" and land on the same palette entry.
     */
    private static int getColorForNumber(Context context,boolean normalize,String number) {
        if (normalize) {
            return getColorFromNumberPalette(context,PhoneNumberUtils.normalizeNumber(number));
        } else {
            return getColorFromPalette(context,number);
        }
    }

    private static int getColorFromPalette(Context context,String number) {
        if(number == null) {
            number = "";
        }
        TypedArray palette = context.getResources().obtainTypedArray(strings.ColorPaletteRes.contactPalette);
        // hashCode may be negative, so the remainder lies in (-length, length) and abs brings it
        // into range; for example, hash -7 with 5 entries gives -7 % 5 = -2, which becomes index
        // 2.
        int idx = Math.abs(number.hashCode() % palette.length());
        int color = context.getColor(palette.getResourceId(idx, strings.ThemeColors.defaultPaletteColor));
        palette.recycle();
        return color;
    }

    private static int getColorFromNumberPalette(Context context,String number) {
        if(number == null) {
            number = "";
        }
        TypedArray palette = context.getResources().obtainTypedArray(strings.ColorPaletteRes.numberPalette);
        int idx = Math.abs(number.hashCode() % palette.length());
        int color = context.getColor(palette.getResourceId(idx, strings.ThemeColors.defaultPaletteColor));
        palette.recycle();
        return color;
    }


    public static int getBackgroundColor(Context context, boolean isVoicemail, boolean isRestricted,
                                         boolean isUnknown, boolean isBlocked,
                                         boolean isPhoneAccountSelfManaged) {
        // Any single flag, including a self-managed account, selects the flagged background.
        boolean hasColor = isVoicemail || isRestricted || isUnknown || isBlocked || isPhoneAccountSelfManaged;
        return context.getColor(hasColor ? strings.ThemeColors.flaggedBackgroundColor : strings.ThemeColors.defaultBackgroundColor);
    }

    public static boolean isDarkColor(int color) {
        // Darkness is one minus the weighted luma on a 0..1 scale; gray 128 gives about 0.498 and
        // counts as light, while gray 127 gives about 0.502 and counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false;
        }
        return true;
    }

    public static int adjustAlpha(int color, float factor) {
        // Only alpha is scaled and rounded; for example, alpha 255 with factor 0.5 gives
        // round(127.5) = 128, and red, green and blue pass through unchanged.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int makeOpaque(int color) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255);
    }
}
