/*
 * Holder for the empty-list row: the message, illustration and visibility are set once at
 * creation, and the adapters do nothing further with it when binding.
 */
package com.orange.phone.settings.block;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.widget.EmptyContentView;

class EmptyStateViewHolder extends RecyclerView.ViewHolder {
    EmptyStateViewHolder(final View view, final int stringResId, final int imageResId) {
        super(view);
        // The inflated view must be an EmptyContentView, or this cast throws.
        final EmptyContentView emptyContentView = (EmptyContentView) view;
        emptyContentView.showMessage(stringResId);
        emptyContentView.setImageResId(imageResId);
        emptyContentView.setVisibility(View.VISIBLE);
    }
}
