/*
 * Callback reporting a number that has just been deleted.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberDeletedListener {
    void onDeleted(String number);
}
