/*
 * Moves the host's pager to the selected tab position, passing false as the second argument, and
 * does nothing while the host has no pager.
 */
package com.orange.phone.list;

import model.OnTabSelectedListener;

class TabSelectionListener implements OnTabSelectedListener {
    final CallLogHost fragment;

    @Override
    public void onTabSelected(int position) {
        if (CallLogHost.getPager(fragment) != null) {
            CallLogHost.getPager(fragment).setCurrentItem(position, false);
        }
    }

    TabSelectionListener(CallLogHost fragment) {
        super();
        this.fragment = fragment;
    }
}
