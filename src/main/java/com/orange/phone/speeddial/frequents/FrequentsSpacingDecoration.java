package com.orange.phone.speeddial.frequents;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This is a facility intended to display proper space between the frequent items.
 * It adds space after each item.
 */
class FrequentsSpacingDecoration extends RecyclerView.ItemDecoration {

    final FrequentsRecyclerView recyclerView;

    final int spacing;

    FrequentsSpacingDecoration(FrequentsRecyclerView recyclerView, int spacing) {
        this.recyclerView = recyclerView;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets a trailing gap of this size. The other sides stay
        // zero.
        outRect.right = spacing;
    }
}
