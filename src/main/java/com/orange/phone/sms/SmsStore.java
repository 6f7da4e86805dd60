package com.orange.phone.sms;

import android.content.Context;

/**
 * Hands the alias manager the client through which it sends SMS.
 */
public interface SmsStore {
    SmsClient getClient(Context context);
}
