/*
 * Callback that receives the index of a selected speed-dial item.
 */
package speeddial;

public interface OnSpeedDialItemChangedListener {
    void onItemSelected(int index);
}
