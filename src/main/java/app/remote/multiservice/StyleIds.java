/*
 * One fixed integer constant, read by name from other code.
 */
package app.remote.multiservice;

public final class StyleIds {
    public static final int styleId = 2131820544;
}
