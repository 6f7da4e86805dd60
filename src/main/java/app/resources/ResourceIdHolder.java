/*
 * Holds a single int resource identifier constant for use elsewhere.
 */
package app.resources;

public final class ResourceIdHolder {
    public static final int resourceId = 2131165265;
}
