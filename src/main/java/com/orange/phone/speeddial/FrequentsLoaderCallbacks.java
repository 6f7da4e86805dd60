package com.orange.phone.speeddial;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.orange.phone.database.SuggestedCallsDatabase;

/**
 * Callback receiving the frequent calls from the database. It then passes them to the
 * frequents adapter.
 */
class FrequentsLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final SpeedDialFragment fragment;

    FrequentsLoaderCallbacks(SpeedDialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so every id passed with these callbacks gets a filtered
        // calls loader built from fragment.getActivity().
        return SuggestedCallsDatabase.createFilteredCallsLoader(fragment.getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onFrequentsLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Empty
    }

    public void onFrequentsLoaded(Loader loader, Cursor cursor) {
        // Order matters: the cursor goes in first and rebuildTypes runs last, so the row types are
        // computed from the new data.
        SpeedDialFragment.getAdapter(fragment).getFrequentsAdapter().swapCursor(cursor);
        SpeedDialFragment.getDragDropController(fragment).addListener(SpeedDialFragment.getAdapter(fragment).getFrequentsAdapter());
        SpeedDialFragment.getAdapter(fragment).rebuildTypes();
    }
}
