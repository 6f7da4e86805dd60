/*
 * Two fixed integer constants, read by name from other code.
 */
package app.remote.multiservice;

public final class DrawableIds {
    public static final int firstDrawableId = 2131231255;
    public static final int secondDrawableId = 2131231267;
}
