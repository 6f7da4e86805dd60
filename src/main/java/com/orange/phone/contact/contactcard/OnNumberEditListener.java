/*
 * Callback reporting a number that was chosen for editing.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberEditListener {
    void onEdited(String number);
}
