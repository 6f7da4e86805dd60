/*
 * Routes action-bar delete-mode events to the call-log adapter. Delete-selected toggles between
 * clearing the selection and taking every id the adapter reports, then shows the selection bar.
 * Select-all resets the selection, and cancel refreshes the cursor data.
 */
package com.orange.phone.calllog;

import com.orange.phone.actionbar.ActionBarDeleteModeCallback;

import java.util.List;

class SelectionActionModeCallback implements ActionBarDeleteModeCallback {
    final CallLogAdapter owner;

    SelectionActionModeCallback(CallLogAdapter callLogAdapter) {
        owner = callLogAdapter;
    }

    @Override
    public void onDeleteSelected() {
        List<Long> selectedIds = owner.getSelectedIds();
        // Equal sizes are treated as everything already being selected, so the action clears the
        // selection instead.
        if (owner.selectedIds.size() == selectedIds.size()) {
            owner.selectedIds.clear();
            owner.selectedCallIds.clear();
        } else {
            owner.selectedIds = selectedIds;
            owner.selectedCallIds = owner.queryCallLogIds();
        }
        CallLogAdapter.showSelectionBar(owner);
    }

    @Override
    public void onSelectAll() {
        owner.resetSelection();
    }

    @Override
    public void onCancelClicked() {
        owner.refreshCursorData();
    }
}
