/*
 * Focus listener for SoundSettingsFragment: it sets the fragment's clickable layout to the pressed
 * alpha when focus arrives and back to the normal alpha when focus leaves.
 */
package com.orange.phone.settings;

import android.view.View;

class FocusAlphaListener implements View.OnFocusChangeListener {
    final SoundSettingsFragment owner;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            SoundSettingsFragment.getClickableLayout(owner).setAlpha(SoundSettingsFragment.getPressedAlpha(owner));
        } else {
            SoundSettingsFragment.getClickableLayout(owner).setAlpha(SoundSettingsFragment.getNormalAlpha(owner));
        }
    }

    FocusAlphaListener(SoundSettingsFragment fragment)
    {
        super();
        owner = fragment;
    }
}
