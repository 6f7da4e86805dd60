/*
 * Content observer that holds its fragment weakly and, on every change, asks it to re-query
 * voicemail status. After the fragment has been collected, changes are ignored.
 */
package com.orange.phone.settings.voicemail;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Requeries the voicemail status of the fragment when the observed content changes.
 */
class VoicemailContentObserver extends ContentObserver {

    /**
     * Weak, so a registered observer does not keep a gone fragment alive.
     */
    private final WeakReference fragmentRef;

    public VoicemailContentObserver(VoicemailPreferenceFragment fragment, Handler handler) {
        super(handler);
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        VoicemailPreferenceFragment fragment = (VoicemailPreferenceFragment) fragmentRef.get();
        if (fragment != null) {
            fragment.refreshCallLog();
        }
    }
}
