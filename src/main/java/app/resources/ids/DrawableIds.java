/*
 * Named integer constants holding four drawable resource ids for code that refers to them by
 * field.
 */
package app.resources.ids;

public final class DrawableIds {

    public static final int firstDrawableId = 2130837505;
    public static final int secondDrawableId = 2130837506;
    public static final int thirdDrawableId = 2130837528;
    public static final int fourthDrawableId = 2130837529;
}
