package com.orange.phone.actionbar;

/**
 * Actions of the action bar's delete mode.
 */
public interface ActionBarDeleteModeCallback {
    /** Selects all, or deselects all when all are selected. */
    void onDeleteSelected();

    /** Leaves the mode: clears the selection. */
    void onSelectAll();

    /** Deletes the selection (undoable while the snackbar shows). */
    void onCancelClicked();
}
