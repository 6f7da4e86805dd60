package com.orange.phone;

import android.graphics.Bitmap;

/**
 * Told of the contact that the user picks in the watch's contact list.
 */
public interface ContactSelectionListener {
    void onContactSelected(long contactId, String name, Bitmap avatar);
}
