package com.orange.phone.actionbar;

/**
 * Actions of the action bar's delete mode.
 */
public interface ActionBarDeleteModeCallback {
    void onDeleteSelected();

    void onSelectAll();

    void onCancelClicked();
}
