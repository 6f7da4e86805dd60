/*
 * Callback that receives the new checked state after a toggle.
 */
package themes;

public interface ToggleListener {
    void onToggled(boolean checked);
}
