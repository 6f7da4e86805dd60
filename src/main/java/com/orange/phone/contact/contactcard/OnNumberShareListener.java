/*
 * Callback receiving a number the user chose to share.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberShareListener {
    void onShared(String number);
}
