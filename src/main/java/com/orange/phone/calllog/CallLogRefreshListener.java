/*
 * Passes connection callbacks to a call log fragment. onFirst posts an adapter redraw to the
 * fragment's handler; onSecond does nothing.
 */
package com.orange.phone.calllog;

import com.orange.phone.util.ConnectionListener;

class CallLogRefreshListener implements ConnectionListener {

    final CallLogFragment fragment;

    CallLogRefreshListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFirst() {
        CallLogFragment.getLogTag();
        fragment.handler.post(this::refreshLog);
    }

    private void refreshLog() {
        fragment.callLogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSecond() {
    }
}
