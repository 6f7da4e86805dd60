/*
 * A switch row for one voicemail provider. The constructor shows the provider app's label and
 * icon, falling back to the raw package name and no icon when the package manager cannot find the
 * package. It then sets the switch from provider.checked. Each click copies the new state back and
 * saves the provider through VoicemailSettings.
 */
package com.orange.phone.settings.voicemail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.SwitchPreference;

import com.orange.phone.settings.VoicemailSettings;

class VVMProviderSelectionFragment$VVMProviderPreference extends SwitchPreference {

    private VvmProviderInfo provider;

    public VVMProviderSelectionFragment$VVMProviderPreference(Context context, VvmProviderInfo providerInfo) {
        super(context);
        provider = providerInfo;

        String packageName = provider.packageName;
        Drawable drawable = null;

        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);

            String displayName = context.getPackageManager().getApplicationLabel(info).toString();
            packageName = displayName;
            drawable = context.getPackageManager().getApplicationIcon(info);

        } catch (PackageManager.NameNotFoundException ignored) {
            String tag = VoicemailLog.TAG;
            drawable = null;
        }

        if (drawable != null) {
            setIcon(drawable);
        }

        setTitle(packageName);
        setChecked(provider.checked);
    }

    @Override
    protected void onClick() {
        // super.onClick toggles the switch first, so isChecked already returns the new value.
        super.onClick();
        provider.checked = isChecked();
        VoicemailSettings.getInstance().saveProviderInfo(provider);
    }


}
