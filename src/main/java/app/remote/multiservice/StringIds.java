/*
 * Two fixed integer constants; firstStringId supplies DiallerSettings' default fake date.
 */
package app.remote.multiservice;

public final class StringIds {
    public static final int firstStringId = 2131886647;
    public static final int secondStringId = 2131886868;
}
