/*
 * Forwards a cursor's data-set change to the owning grouped adapter, so the list redraws from the
 * cursor's current rows.
 */
package com.orange.phone.calllog;

import android.database.DataSetObserver;

class AdapterDataSetObserver extends DataSetObserver {
    final GroupedCursorAdapter owner;

    AdapterDataSetObserver(GroupedCursorAdapter gridCursorAdapter) {
        this.owner = gridCursorAdapter;
    }

    @Override
    public void onChanged() {
        owner.notifyDataSetChanged();
    }
}
