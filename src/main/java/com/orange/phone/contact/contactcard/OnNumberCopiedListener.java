/*
 * Callback reporting a copied value, which is passed as a string.
 */
package com.orange.phone.contact.contactcard;

interface OnNumberCopiedListener {
    void onCopied(String view);
}
