package speeddialactions;

/**
 * Called when a dragged item is dropped on the remove-mode bar.
 */
public interface RemoveModeCallback {
    void onRemove();
}
