/*
 * Builds an account's VvmConfiguration from two sources: the configuration state read from the
 * voicemail status provider, and the provisioning status string kept in the account's visual
 * voicemail preferences.
 */
package vvmprovider;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import vvmconfig.VvmConfiguration;
import vvmsettings.VisualVoicemailSettings;
import vvmstatus.VvmStatusRepository;

/** Gathers an account's configuration state and provisioning status. */
public final class VvmConfigurationProvider {

    private VvmConfigurationProvider() {
    }

    public static VvmConfiguration getConfiguration(Context context, PhoneAccountHandle phoneAccountHandle) {
        // The status is null when the preferences hold none, and a null account gets the
        // not-configured state.
        return new VvmConfiguration(VvmStatusRepository.get(context, phoneAccountHandle).confState,
                VisualVoicemailSettings.getPreferences(context, phoneAccountHandle).getString("provisioning_status", null));
    }
}
