package com.orange.phone.list.search;

import android.view.View;

/** Updates the key pad button alpha when the search bar gains or loses focus. */
class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final ODDialpadSearchFragment fragment;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The button looks pressed while the search bar holds focus and returns to normal once
        // focus is lost.
        if (hasFocus) {
            ODDialpadSearchFragment.getEmergencyView(fragment).setAlpha(ODDialpadSearchFragment.getDimAlpha(fragment));
        } else {
            ODDialpadSearchFragment.getEmergencyView(fragment).setAlpha(ODDialpadSearchFragment.getFullAlpha(fragment));
        }
    }

    SearchFocusChangeListener(ODDialpadSearchFragment fragment) {
        this.fragment = fragment;
    }
}
