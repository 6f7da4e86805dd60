package com.orange.phone.settings.rating;

import android.view.View;

class RatingLayoutListener implements View.OnLayoutChangeListener {
    final RatingActivity activity;


    RatingLayoutListener(RatingActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Keeps maxHeight as the largest measured height seen and applies it as the minimum height of
     * both texts. Example: heights 40 and 60 leave both texts at least 60.
     */
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        final int curHeight = v.getMeasuredHeight();
        // Only a new maximum is applied: setting the same minimum again asks for another layout,
        // which would come back here without end.
        if (curHeight > RatingActivity.getMaxHeight(activity)) {
            RatingActivity.setMaxHeight(activity,curHeight);
            RatingActivity.getTopTextView(activity).setMinimumHeight(RatingActivity.getMaxHeight(activity));
            RatingActivity.getBottomTextView(activity).setMinimumHeight(RatingActivity.getMaxHeight(activity));
        }
    }
}
