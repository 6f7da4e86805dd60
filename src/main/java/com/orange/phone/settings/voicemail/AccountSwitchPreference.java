/*
 * Builds a switch row for one voicemail account, treating the account name as a package name. When
 * that package resolves, the row shows the app's label and icon; otherwise it shows the raw name.
 * Toggling the row writes the account's displayed flag back through UserSettings.
 */
package com.orange.phone.settings.voicemail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.preference.SwitchPreference;

import com.orange.phone.R;
import com.orange.phone.settings.UserSettings;

class AccountSwitchPreference extends SwitchPreference {

    private final VoicemailAccount account;

    public AccountSwitchPreference(Context context, VoicemailAccount account) {
        super(context);

        this.account = account;

        String packageName = account.name;
        setLayoutResource(R.layout.preference_switch_invisible_separator);

        Drawable brandIcon = null;
        // If the package is not installed, NameNotFoundException leaves the raw account name as
        // the title and sets no icon.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            packageName = context.getPackageManager().getApplicationLabel(appInfo).toString();
            brandIcon = context.getPackageManager().getApplicationIcon(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            VoicemailPreferenceFragment.getLogTag();
        }

        if (brandIcon != null) {
            setIcon(brandIcon);
        }
        setTitle(packageName);
        setOnPreferenceChangeListener((preference, newValue) -> {
            // Updates the account object in place, then persists it; returning true lets the
            // switch take the new state.
            this.account.displayed = (Boolean)newValue;
            UserSettings.getInstance().updateVoicemailDisplay(this.account);
            return true;
        });
        setChecked(this.account.displayed);
    }
}
