/*
 * Reacts to changes of the suggested calls setting (SpeedDialFragment registers it under
 * "suggestedCallsDisplay") by restarting the frequents loader with the fragment's frequents
 * callbacks; it ignores the key and values.
 */
package com.orange.phone.speeddial;

import androidx.loader.app.LoaderManager;

import com.orange.phone.settings.SettingChangeListener;

class SuggestedCallsListener implements SettingChangeListener {

    final SpeedDialFragment fragment;

    SuggestedCallsListener(SpeedDialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSettingChanged(String key, Object oldValue, Object newValue) {
        // Changes that arrive while the fragment is not added are dropped, since the loader
        // manager is tied to it.
        if (fragment.isAdded() == false) return;
        // Reload frequents once the suggested calls setting has changed.
        LoaderManager.getInstance(fragment).restartLoader(SpeedDialFragment.LOADER_FREQUENTS, null, SpeedDialFragment.getFrequentsLoaderCallbacks(fragment));
    }
}
