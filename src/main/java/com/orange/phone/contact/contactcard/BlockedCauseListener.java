package com.orange.phone.contact.contactcard;

import app.block.BlockedCauseCallback;

import com.orange.phone.database.BlockedHelper;

/**
 * Applies a blocked result to the contact card's activity once the cause is known.
 */
class BlockedCauseListener implements BlockedCauseCallback {

    final ContactCardAdapter adapter;

    BlockedCauseListener(ContactCardAdapter contactcardadapter) {
        adapter = contactcardadapter;
    }

    @Override
    public void onBlockedCause(boolean flag, BlockedHelper.BlockedCause blockedcause) {
        // Does nothing when the activity is gone or finishing, or when the flag is false.
        if (ContactCardAdapter.getActivity(adapter) != null && !ContactCardAdapter.getActivity(adapter).isFinishing() && flag) {
            ContactCardAdapter.getActivity(adapter).setBlockedState(true);
            ContactCardAdapter.getActivity(adapter).setAllowedState(false);
            ContactCardAdapter.getActivity(adapter).onNumberBlocked(ContactCardAdapter.getCurrentNumber(adapter), true, blockedcause);
            ContactCardAdapter.setRangeBlockDialog(adapter, adapter.createRangeBlockDialog(ContactCardAdapter.getActivity(adapter), ContactCardAdapter.getCurrentNumber(adapter)));
            // createRangeBlockDialog may return null; the state changes then stand without a
            // dialog.
            if (ContactCardAdapter.getRangeBlockDialog(adapter) != null) {
                ContactCardAdapter.getRangeBlockDialog(adapter).show();
            }
        }
    }
}
