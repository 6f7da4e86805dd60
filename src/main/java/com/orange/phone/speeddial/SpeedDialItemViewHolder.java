package com.orange.phone.speeddial;

/**
 * The kinds of item that a speed dial holder shows.
 */
public final class SpeedDialItemViewHolder {

    private SpeedDialItemViewHolder() {
    }

    public enum ItemType {
        Favorite,
        Frequent
    }
}
