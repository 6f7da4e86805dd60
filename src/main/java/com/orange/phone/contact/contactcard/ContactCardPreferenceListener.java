/*
 * Setting listener for ContactCardActivity that refreshes the activity's blocking states after any
 * setting changes, whatever its name or values.
 */
package com.orange.phone.contact.contactcard;

import com.orange.phone.settings.SettingChangeListener;

class ContactCardPreferenceListener implements SettingChangeListener {

    final ContactCardActivity mActivity;

    ContactCardPreferenceListener(ContactCardActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSettingChanged(String settingName, Object oldValue, Object newValue) {
        ContactCardActivity.getTag();
        new StringBuilder().append("PrefDescriptor.Listener: onPreferenceChange(")
                .append(settingName)
                .append(", ")
                .append(newValue)
                .append(")");

        // Runs for every setting name, not only for blocking-related ones.
        ContactCardActivity.updateBlockingStates(mActivity);
    }

}
