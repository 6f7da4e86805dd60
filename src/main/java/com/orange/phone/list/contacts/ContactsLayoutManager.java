package com.orange.phone.list.contacts;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * After every layout pass, shows the fast scroller only while the list overflows the screen.
 */
class ContactsLayoutManager extends LinearLayoutManager {
    final GroupContactsFragment fragment;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        int totalVisibleCards = findLastVisibleItemPosition() - findFirstVisibleItemPosition() + 1;

        // The fast scroller is only shown when not all items fit on screen
        if (GroupContactsFragment.getAdapter(fragment).getItemCount() > totalVisibleCards) {
            GroupContactsFragment.getFastScroller(fragment).setVisibility(View.VISIBLE);
            // This runs on every qualifying layout pass. Each call replaces the scroll listener
            // with the same fragment.
            GroupContactsFragment.getRecyclerView(fragment).setOnScrollChangeListener(fragment);

        } else {
            // GONE also frees the scroller's space.
            GroupContactsFragment.getFastScroller(fragment).setVisibility(View.GONE);
        }
    }

    ContactsLayoutManager(GroupContactsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }
}
