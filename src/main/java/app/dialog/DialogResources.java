/*
 * Holds one integer resource identifier, resId, as a shared constant.
 */
package app.dialog;

public final class DialogResources {
    public static final int resId = 2131886510;
}
