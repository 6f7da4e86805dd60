/*
 * Adds a fixed gap below every item of the favorites list.
 */
package com.orange.phone.speeddial.favorites;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class SpacingDecoration extends RecyclerView.ItemDecoration {

    final FavoritesRecyclerView recyclerView;
    final int bottomSpacing;

    /**
     * The spacing is in pixels.
     */
    SpacingDecoration(FavoritesRecyclerView favoritesRecyclerView, int bottomSpacing) {
        this.recyclerView = favoritesRecyclerView;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set; the other sides keep the values passed in.
        rect.bottom = this.bottomSpacing;
    }

}
