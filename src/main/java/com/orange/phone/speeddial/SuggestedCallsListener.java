package com.orange.phone.speeddial;

import com.orange.phone.settings.SettingChangeListener;

/**
 * Restarts the frequents load when the "suggestedCallsDisplay" setting changes. The key and the
 * values are ignored.
 */
class SuggestedCallsListener implements SettingChangeListener {

    final SpeedDialFragment fragment;

    SuggestedCallsListener(SpeedDialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSettingChanged(String key, Object oldValue, Object newValue) {
        if (fragment.D0() == false) return;
        // Reload frequents once the suggested calls setting has changed.
        fragment.c0().f(SpeedDialFragment.LOADER_FREQUENTS, null, SpeedDialFragment.getFrequentsLoaderCallbacks(fragment));
    }
}
