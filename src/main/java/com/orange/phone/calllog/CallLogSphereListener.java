package com.orange.phone.calllog;

import app.remote.multiservice.CacheListener;

class CallLogSphereListener implements CacheListener {

    final CallLogFragment fragment;

    CallLogSphereListener(CallLogFragment f) {
        fragment = f;
    }

    private void refreshLog() {
        fragment.callLogAdapter.refreshAdapter();
    }

    @Override
    public void onChanged() {
        // Posted to the fragment's handler, never run on the onChanged caller's thread.
        fragment.handler.post(this::refreshLog);
    }
}
