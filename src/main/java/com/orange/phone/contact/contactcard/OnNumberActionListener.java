/*
 * Callback for starting a call or a message to a number.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberActionListener {
    void onCalled(String number);
    void onMessaged(String number);
}
