/*
 * Callback receiving a key plus an untyped list of selected uris.
 */
package com.orange.phone.contact.contactcard;

import java.util.ArrayList;

interface OnNumbersSelectedListener {
    void onNumbersSelected(String key, ArrayList uris);
}
