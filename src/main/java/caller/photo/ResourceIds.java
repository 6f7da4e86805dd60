/*
 * Holds a fixed resource id as an integer constant.
 */
package caller.photo;

public final class ResourceIds {
    public static final int COMPAT_ACTION_BAR_HOME = 2130903040;
}
