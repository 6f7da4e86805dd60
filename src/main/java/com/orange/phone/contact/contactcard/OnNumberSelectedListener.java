/*
 * Callback receiving the single number the user selected.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberSelectedListener {
    void onSelected(String number);
}
