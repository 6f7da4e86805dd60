/*
 * Callback for a tapped call item, with its number, id, view, model and flags.
 */
package com.orange.phone.contact.contactcard;

import android.view.View;

interface OnCallItemClickListener {
    void onItemClicked(String number, boolean selecting, long id, View view, ContactCardListModel contactCardListModel, boolean blocked);
}
