/*
 * Callbacks that SetRingtoneTask reports on the main thread, when saving a ringtone succeeds or
 * needs the user's consent.
 */
package com.orange.phone.settings.ringtone;

import android.app.RecoverableSecurityException;

interface RingtoneSaveListener {

    void onSaved(String title);

    void onSecurityException(RingtoneItem item, RecoverableSecurityException e);

}
