/*
 * Bridges a ConnectionListener to the search adapter: onFirst posts a data-set-changed
 * notification onto the adapter's handler, so the refresh runs on that handler's thread, and
 * onSecond does nothing.
 */
package com.orange.phone.list.search;

import com.orange.phone.util.ConnectionListener;

/** Refreshes the search adapter through its handler when notified. */
class AdapterRefreshListener implements ConnectionListener {

    final SearchAdapter adapter;

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFirst() {
        SearchAdapter.getHandler(adapter).post(() -> refreshAdapter());
    }

    @Override
    public void onSecond() {}

    AdapterRefreshListener(SearchAdapter adapter) {
        this.adapter = adapter;
    }
}
