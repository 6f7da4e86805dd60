/*
 * Callback interface with one method that receives a PhoneAccountHandle.
 */
package com.orange.phone.util;

import android.telecom.PhoneAccountHandle;

public interface PhoneAccountListener {
    void onPhoneAccountChanged(PhoneAccountHandle phoneAccount);
}
