/*
 * Callback receiving the CallData entry the user picked.
 */
package com.orange.phone.contact.contactcard;

interface OnCallDataListener {
    void onCallDataChosen(CallData call);
}
