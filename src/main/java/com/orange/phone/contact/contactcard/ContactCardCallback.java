package com.orange.phone.contact.contactcard;

import com.orange.phone.util.ConnectionListener;

/**
 * Connection listener for ContactCardActivity: when onFirst fires it refreshes that activity's
 * blocking states, while onSecond does nothing at all.
 */
class ContactCardCallback implements ConnectionListener {

    final ContactCardActivity mActivity;

    ContactCardCallback(ContactCardActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSecond() {
    }

    @Override
    public void onFirst() {
        ContactCardActivity.getTag();
        ContactCardActivity.updateBlockingStates(mActivity);
    }
}
