/*
 * Callback receiving a chosen number together with its label.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberPairListener {
    void onPairChosen(String number, String label);
}
