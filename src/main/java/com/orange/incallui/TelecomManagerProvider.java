/*
 * Hides behind one method how a TelecomManager instance is obtained.
 */
package com.orange.incallui;

import android.telecom.TelecomManager;

interface TelecomManagerProvider {
   TelecomManager getTelecomManager();
}
