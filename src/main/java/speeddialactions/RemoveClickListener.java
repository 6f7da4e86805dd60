package speeddialactions;

/**
 * Called when the remove button of the remove-mode bar is clicked.
 */
public interface RemoveClickListener {
    void onRemoveClicked();
}
