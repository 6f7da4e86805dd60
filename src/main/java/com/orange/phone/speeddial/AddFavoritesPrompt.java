/*
 * Shows a dialog for turning suggested contacts into favorites when the empty view's
 * create-favorite button is pressed. onAddFavoritesClicked records an analytics event, builds a
 * dialog from the adapter's suggestion list and stores it in the adapter's dialog slot before
 * showing it. The dismiss listener clears that slot again. The choice callback appends each
 * selected contact to the FavoritesAdapter.
 */
package com.orange.phone.speeddial;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;

import android.content.DialogInterface;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.speeddial.favorites.FavoritesAdapter;

import java.util.List;

class AddFavoritesPrompt implements EmptyViewListener {

    /**
     * Owning adapter, reached through its static accessors for the context, the suggestions, the
     * favorites adapter and the dialog slot.
     */
    final SpeedDialAdapter adapter;

    AddFavoritesPrompt(final SpeedDialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAddFavoritesClicked() {
        Analytics.getInstance().trackEvent(SpeedDialAdapter.getOwnerContext(adapter), CoreEventTag.USER_CLICK_ADD_FAVORITE_BUTTON_NEW_TUTORIAL);

        final AlertDialogBuilder builder = new AlertDialogBuilder(SpeedDialAdapter.getOwnerContext(adapter))
                .setCancelable(false)
                .setTitle(R.string.create_favorite_dialog_title)
                .setChoiceItems(SpeedDialAdapter.getSuggestedFavorites(adapter), (contacts) -> addSelectedFavorites(contacts))
                .setNegativeButton(R.string.close, this::onCancelClicked)
                .setPositiveButton(R.string.favorite_title, null);

        // The dialog is stored on the adapter so that release() can dismiss it while it is still
        // showing; onDismissed clears the slot afterwards.
        SpeedDialAdapter.setDialog(adapter, builder.create());
        SpeedDialAdapter.getDialog(adapter).setOnDismissListener((dialog) -> onDismissed(dialog));
        SpeedDialAdapter.getDialog(adapter).show();
    }

    private void onCancelClicked() {
        Analytics.getInstance().trackEvent(SpeedDialAdapter.getOwnerContext(adapter), CoreEventTag.USER_CLICK_CANCEL_FAVORITE_BUTTON_POPUP);
    }

    /**
     * Every item is cast to picker.SelectableContact, as built by buildSuggestedFavorites.
     * Tracking and notifyDataSetChanged() happen once, and only if at least one contact was selected.
     */
    private void addSelectedFavorites(final List<ChoiceItem> contacts) {
        final FavoritesAdapter favoritesAdapter = adapter.getFavoritesAdapter();
        boolean hasFavorites = false;
        for (ChoiceItem ci : contacts) {
            final picker.SelectableContact sc = (picker.SelectableContact) ci;
            if (sc.selected) {
                // The position passed is the current item count, which is the end of the list at
                // that moment, so selected contacts follow the existing favorites in suggestion
                // order.
                favoritesAdapter.addFavorite(sc.getLookupUri(), favoritesAdapter.getItemCount());
                hasFavorites = true;
            }
        }
        if (hasFavorites) {
            Analytics.getInstance().trackEvent(SpeedDialAdapter.getOwnerContext(adapter), CoreEventTag.USER_CLICK_ADD_FAVORITE_BUTTON_POPUP);
            favoritesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the adapter's slot so that release() no longer finds a dialog that has already
     * closed.
     */
    private void onDismissed(DialogInterface dialog) {
        SpeedDialAdapter.setDialog(adapter, null);
    }
}
