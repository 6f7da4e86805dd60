package com.orange.phone.list.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.orange.phone.R;

/** Inflates the dialpad footer view after the list view layout is complete. */
class FooterInflateListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ODRegularSearchFragment fragment;
    final LayoutInflater inflater;
    final View view;

    @Override
    public void onGlobalLayout() {
        // While getView() is null the listener stays registered and retries on the next layout pass.
        if (fragment.getView() != null) {
            if (fragment.getListView() != null) {
                // Inflated with the list as parent for layout params but not attached;
                // addFooterView attaches it.
                ODRegularSearchFragment.setCallButtonView(fragment, inflater.inflate(R.layout.dialpad_footer_view, fragment.getListView(), false));
                ODRegularSearchFragment.getCallButtonView(fragment).setOnClickListener(ODRegularSearchFragment.getCallClickListener(fragment));
                fragment.getListView().addFooterView(ODRegularSearchFragment.getCallButtonView(fragment));
                fragment.updateFooter(ODRegularSearchFragment.getFooterState(fragment));
            }
            // Ensure this is the only time we inflate the footer view
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    FooterInflateListener(ODRegularSearchFragment fragment, LayoutInflater inflater, View view) {
        this.fragment = fragment;
        this.inflater = inflater;
        this.view = view;
    }
}
