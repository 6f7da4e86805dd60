/*
 * Lays out the contact list like a plain LinearLayoutManager. After each layout it shows the
 * owning fragment's fast scroller only when the adapter holds more items than are visible, and in
 * that case registers the fragment as the list's scroll listener.
 */
package com.orange.phone.list.contacts;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class ContactsLayoutManager extends LinearLayoutManager {
    /** The contacts tab or the picker's list: both hand out their adapter, scroller and list. */
    final Fragment fragment;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // With nothing laid out, both finds return -1, giving 1, so an empty adapter hides the
        // scroller. First 3 and last 12 give 10 visible rows.
        int totalVisibleCards = findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1;

        // The fast scroller is only shown when not all items fit on screen
        boolean tab = fragment instanceof GroupContactsFragment;
        // Any fragment other than a GroupContactsFragment is cast to ContactsListFragment. The
        // fragment must also implement View.OnScrollChangeListener, or these casts throw.
        FastScroller fastScroller = tab ? GroupContactsFragment.getFastScroller((GroupContactsFragment) fragment)
                : ContactsListFragment.getFastScroller((ContactsListFragment) fragment);
        if ((tab ? GroupContactsFragment.getAdapter((GroupContactsFragment) fragment)
                : ContactsListFragment.getAdapter((ContactsListFragment) fragment)).getItemCount() > totalVisibleCards) {
            fastScroller.setVisibility(View.VISIBLE);
            (tab ? GroupContactsFragment.getRecyclerView((GroupContactsFragment) fragment)
                    : ContactsListFragment.getRecyclerView((ContactsListFragment) fragment))
                    .setOnScrollChangeListener((View.OnScrollChangeListener) fragment);

        } else {
            fastScroller.setVisibility(View.GONE);
        }
    }

    ContactsLayoutManager(Fragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }
}
