/*
 * Declares the callback PhoneItemAdapter uses to report a tapped row's position.
 */
package com.orange.phone.interactions;

interface PhoneItemClickListener {
    void onItemClick(int index);
}
