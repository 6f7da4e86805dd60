package com.orange.phone.calllog;

import app.remote.multiservice.CacheListener;

class CallLogSphereListener implements CacheListener {

    final CallLogFragment fragment;

    CallLogSphereListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    private void refreshLog() {
        fragment.callLogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCacheChanged() {
        // Posted to the fragment's handler, never run on the onCacheChanged caller's thread.
        fragment.handler.post(this::refreshLog);
    }
}
