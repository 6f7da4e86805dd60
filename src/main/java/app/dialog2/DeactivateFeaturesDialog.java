/*
 * A DialogFragment that asks the user to confirm turning off the app's extra features. The message
 * starts with a general paragraph. It then adds one paragraph per service that MultiServiceManager
 * reports enabled; the alias paragraph also needs AliasManager to report enabled and available.
 * Confirming calls FeatureActivator.deactivateAllFeatures on the host activity; cancel has no
 * callback.
 */
package app.dialog2;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import app.remote.multiservice.FeatureActivator;
import com.orange.phone.R;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;

public class DeactivateFeaturesDialog extends DialogFragment {

    public static void showDeactivateDialog(FragmentManager fragmentManager) {
        DeactivateFeaturesDialog dialog = new DeactivateFeaturesDialog();
        // The tag lets the FragmentManager find this dialog later.
        dialog.show(fragmentManager, "deactivateAdditionalFeatures");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on each creation, so the message reflects the services enabled at that moment.
        return new AlertDialogBuilder(getContext())
            .setTitle(R.string.deactivate_app_features)
            .setMessage(buildMessage())
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.menu_confirm_uninstall, this::onConfirmDeactivate)
            .create();
    }

    private void onConfirmDeactivate() {
        FeatureActivator.deactivateAllFeatures(getActivity());
    }

    private String buildMessage() {
        // Strings are joined with no separator, so any spacing must come from the resources
        // themselves.
        StringBuilder result = new StringBuilder();
        result.append(getString(R.string.deactivate_app_settings_information));
        if (MultiServiceManager.getInstance().antispamService.isEnabled()) {
            result.append(getString(R.string.deactivate_antispam_settings_information));
        }
        if (MultiServiceManager.getInstance().premiumNumberService.isEnabled()) {
            result.append(getString(R.string.deactivate_premium_rate_numbers_settings_information));
        }
        if (MultiServiceManager.getInstance().zalviDorService.isEnabled()) {
            result.append(getString(R.string.deactivate_reverse_number_settings_information));
        }
        if (MultiServiceManager.getInstance().themeService.isEnabled()) {
            result.append(getString(R.string.deactivate_themes_settings_information));
        }
        if (MultiServiceManager.getInstance().aliasService.isEnabled() && AliasManager.getInstance().isEnabledAndAvailable()) {
            result.append(getString(R.string.deactivate_mnpnumber_settings_information));
        }
        return result.toString();
    }
}
