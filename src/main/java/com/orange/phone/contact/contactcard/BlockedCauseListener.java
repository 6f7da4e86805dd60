/*
 * Reacts to a finished block-cause lookup. When it succeeds and the adapter's activity is still
 * alive, it switches the menus to unblock mode, records the pending number as blocked together
 * with its cause, and then offers a range-block dialog for that number.
 */
package com.orange.phone.contact.contactcard;

import app.block.BlockedCauseCallback;

import com.orange.phone.database.BlockedHelper;

class BlockedCauseListener implements BlockedCauseCallback {

    final ContactCardAdapter adapter;

    BlockedCauseListener(ContactCardAdapter contactcardadapter) {
        adapter = contactcardadapter;
    }

    @Override
    public void onComplete(boolean flag, BlockedHelper.BlockedCause blockedcause) {
        // Nothing happens on failure or when the activity is gone or finishing, so no dialog is
        // built for a closing screen.
        if (ContactCardAdapter.getActivity(adapter) != null && !ContactCardAdapter.getActivity(adapter).isFinishing() && flag) {
            ContactCardAdapter.getActivity(adapter).enableUnblockCallerMenu(true);
            ContactCardAdapter.getActivity(adapter).enableBlockCallerMenu(false);
            ContactCardAdapter.getActivity(adapter).updateNumberBlockedStatus(ContactCardAdapter.getPendingKey(adapter), true, blockedcause);
            ContactCardAdapter.setSecondaryDialog(adapter, adapter.createRangeBlockDialog(ContactCardAdapter.getActivity(adapter), ContactCardAdapter.getPendingKey(adapter)));
            if (ContactCardAdapter.getSecondaryDialog(adapter) != null) {
                ContactCardAdapter.getSecondaryDialog(adapter).show();
            }
        }
    }
}
