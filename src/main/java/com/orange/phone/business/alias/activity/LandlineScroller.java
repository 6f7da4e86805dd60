/*
 * A ScrollListener for the landline entry screen that smoothly scrolls its ScrollView downward and
 * ignores completion.
 */
package com.orange.phone.business.alias.activity;

import android.widget.ScrollView;

class LandlineScroller implements ScrollListener {
    final AliasEnterLandlineActivity activity;
    final ScrollView scrollView;

    LandlineScroller(AliasEnterLandlineActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void scrollToBottom() {
        // getBottom is the view's bottom edge within its parent, used here as the target y offset.
        scrollView.smoothScrollTo(0, scrollView.getBottom());
    }

    @Override
    public void onScrollDone() {

    }
}
