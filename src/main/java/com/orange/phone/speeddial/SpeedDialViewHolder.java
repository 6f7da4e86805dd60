/*
 * Holds one row of the speed dial list. The row type given at construction decides which single
 * child view is looked up in the inflated layout; the other view fields stay null, so callers must
 * read only the field that matches type.
 */
package com.orange.phone.speeddial;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.speeddial.favorites.FavoritesRecyclerView;
import com.orange.phone.speeddial.frequents.FrequentsRecyclerView;

public class SpeedDialViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shadows the itemView field that RecyclerView.ViewHolder already has; both hold the same
     * view.
     */
    public View itemView;

    public SpeedDialAdapter.SpeedDialType type;

    LinearLayout frequentsHeader;
    FrequentsRecyclerView frequentsList;

    RelativeLayout favoritesHeader;
    FavoritesRecyclerView favoritesList;

    SpeedDialEmptyView emptyView;

    SpeedDialViewHolder(View itemView, SpeedDialAdapter.SpeedDialType type) {
        super(itemView);
        this.itemView = itemView;
        this.type = type;

        // Each case looks up one view id; a type not listed here leaves all five view fields null.
        switch (type) {
            case Empty:
                emptyView = (SpeedDialEmptyView) itemView.findViewById(R.id.empty_favorites_views);
                break;
            case FavoritesHeader:
                favoritesHeader = (RelativeLayout) itemView.findViewById(R.id.favorites_header);
                break;
            case Favorites:
                favoritesList = (FavoritesRecyclerView) itemView.findViewById(R.id.favorites_list);
                break;
            case FrequentsHeader:
                frequentsHeader = (LinearLayout) itemView.findViewById(R.id.frequents_header);
                break;
            case Frequents:
                frequentsList = (FrequentsRecyclerView) itemView.findViewById(R.id.frequents_list);
                break;
        }
    }
}
