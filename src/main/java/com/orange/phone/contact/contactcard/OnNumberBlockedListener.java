/*
 * Callback reporting a number that has just been blocked.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberBlockedListener {
    void onBlocked(String number);
}
