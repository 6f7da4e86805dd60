/*
 * Turns the favorites loader's cursor into speed dial tiles for SpeedDialFragment. With one
 * sphere, the cursor goes straight into the favorites adapter: the previous cursor is closed, the
 * adapter is registered with the drag manager and the row types are rebuilt. With several spheres,
 * favorites come from FavoritesDatabase for the current sphere and the loaded cursor becomes the
 * frequents list. Both lists are stored on the fragment and merged only once both are set, with
 * the fragment passed as the CursorCallback that receives the result.
 */
package com.orange.phone.speeddial;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.favorite.FavoritesManager;

import com.orange.phone.provider.FavoritesDatabase;
import com.orange.phone.speeddial.favorites.FavoritesAdapter;
import com.orange.phone.sphere.SphereManager2;

import loader.FavoritesLoaderFactory;

/**
 * Loads the favorites designated by their user.
 */
class FavoritesLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final SpeedDialFragment fragment;

    /**
     * One FavoritesManager serves for the lifetime of these callbacks, both to read a cursor into
     * a list and to merge the two lists.
     */
    final FavoritesManager cursorMapper;

    FavoritesLoaderCallbacks(SpeedDialFragment fragment) {
        this.fragment = fragment;
        cursorMapper = new FavoritesManager();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Only id 1, the value of SpeedDialFragment.LOADER_FAVORITES, gets a loader; any other id,
        // or a null from fragment.getContext(), yields null.
        if ((id != 1) || fragment.getContext() == null) {
            return null;
        }
        return FavoritesLoaderFactory.create(fragment.getContext());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onFavoritesLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Empty
    }

    public void onFavoritesLoaded(Loader loader, Cursor cursor) {
        if (!fragment.isAdded()) {
            // Ignore results while the fragment is not added.
            return;
        }

        switch (loader.getId()) {
            case 1:
                // The sphere count is checked on every load, so one fragment can switch between
                // the direct-cursor path and the merge path.
                if (!SphereManager2.getInstance().hasMultipleSpheres()) {
                    FavoritesAdapter adapter = SpeedDialFragment.getAdapter(fragment).getFavoritesAdapter();
                    FavoritesManager.closeQuietly(adapter.swapCursor(cursor));
                    SpeedDialFragment.getDragDropController(fragment).addListener(adapter);
                    SpeedDialFragment.getAdapter(fragment).rebuildTypes();
                } else {
                    SpeedDialFragment.setFavorites(fragment, FavoritesDatabase.getInstance(fragment.getContext()).getEntriesForSphere(SphereManager2.getInstance().getSphereId()));
                    // A null cursor stores null frequents, and refreshFavorites then skips the
                    // merge.
                    SpeedDialFragment.setFrequents(fragment, cursor != null ? cursorMapper.readFavorites(cursor) : null);
                    refreshFavorites();
                }
                break;
        }
    }

    private void refreshFavorites() {
        // Both lists must be non-null; reloadData resets both to null, so a merge happens only
        // after the current round has set favorites and frequents again.
        if ((SpeedDialFragment.getFrequents(fragment) == null) || (SpeedDialFragment.getFavorites(fragment) == null)) {
            return;
        }
        cursorMapper.mergeCursors(SpeedDialFragment.getFavorites(fragment), SpeedDialFragment.getFrequents(fragment), fragment);
    }
}
