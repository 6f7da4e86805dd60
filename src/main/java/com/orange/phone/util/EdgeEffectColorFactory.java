package com.orange.phone.util;

import android.widget.EdgeEffect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * EdgeEffectFactory tinting the created EdgeEffects with a color resource.
 */
class EdgeEffectColorFactory extends RecyclerView.EdgeEffectFactory {
    /**
     * Called when a new {@link EdgeEffect} is needed on the given RecyclerView.
     *
     * @param view      The RecyclerView for which a {@link EdgeEffect} is
     *                  requested.
     * @param direction The edge for which the {@link EdgeEffect} is requested.
     * @return A new EdgeEffect.
     */
    @Override
    protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
        // The base factory builds the default effect for this edge; only its color is changed
        // here.
        EdgeEffect edgeEffect = super.createEdgeEffect(view, direction);
        // The color is a resource id, resolved through the RecyclerView given at construction, not
        // through the view passed in.
        edgeEffect.setColor(recyclerView.getContext().getColor(color));
        return edgeEffect;
    }

    final RecyclerView recyclerView;
    final int color;
    EdgeEffectColorFactory(RecyclerView recyclerView, int color) {
        this.recyclerView = recyclerView;
        this.color = color;
    }
}
