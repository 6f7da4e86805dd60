package com.orange.phone.overlaymode;

import android.os.Binder;

/**
 * Handed to clients that bind to the lookup service, so that they can set its listener.
 */
class ContactInfoBinder extends Binder {
    final FindContactInfoForegroundService service;

    ContactInfoBinder(FindContactInfoForegroundService service) {
        this.service = service;
    }
}
