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
        final AdapterRefreshListener self = this;
        // Posted to the adapter's handler so notifyDataSetChanged runs on that handler's thread.
        // onSecond triggers nothing.
        SearchAdapter.getHandler(adapter).post(() -> self.refreshAdapter());
    }

    @Override
    public void onSecond() {}

    AdapterRefreshListener(SearchAdapter adapter) {
        this.adapter = adapter;
    }
}
