/*
 * Holds one row of the account list: the name, address and icon go to the base item, and the phone
 * account handle the row stands for is kept here.
 */
package com.orange.phone.account;

import app.dialog2.AccountItemBase;

import android.graphics.drawable.Drawable;
import android.telecom.PhoneAccountHandle;

public class PhoneAccountItem extends AccountItemBase {
    private PhoneAccountHandle handle;

    PhoneAccountItem(String name, String address, Drawable icon, PhoneAccountHandle handle) {
        super(name, address, icon);
        this.handle = handle;
    }
}
