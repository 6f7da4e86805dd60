/*
 * Callback interface that receives one float value.
 */
package com.orange.phone.contact.contactcard;

interface FloatCallback {
    void onValue(float value);
}
