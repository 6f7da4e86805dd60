/*
 * A single fixed integer constant, read by name from other code.
 */
package app.remote.multiservice;

public final class MiscLayoutIds {
    public static final int layoutId = 2131427338;
}
