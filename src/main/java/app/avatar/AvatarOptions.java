/*
 * Enabled flag and size passed along to AvatarLoader.loadInto.
 */
package app.avatar;

public class AvatarOptions {
    boolean enabled;
    int size;

    public AvatarOptions(boolean enabled, int size) {
        this.enabled = enabled;
        this.size = size;
    }
}
