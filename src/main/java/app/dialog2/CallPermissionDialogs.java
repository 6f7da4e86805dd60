/*
 * Shows the voicemail permission alert as a DialogFragment. showPermissionDialog packs the
 * voicemail-app flag into the fragment's arguments, and onCreateDialog reads it back. The positive
 * button then hands the flag to openSettings, which picks the settings screen to start.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.orange.phone.R;
import com.orange.phone.util.UiUtil;

/**
 * Tells that voicemail cannot be called without the phone permission, and opens the settings
 * where it is given: the voicemail app's own ones when there is one, else the app's.
 */
public final class CallPermissionDialogs {

    /**
     * Tag the dialog fragment is added under in the FragmentManager.
     */
    private static final String TAG = "call_permission_dialog";

    private CallPermissionDialogs() {
    }

    public static void showPermissionDialog(FragmentManager manager, boolean hasVoicemailApp) {
        PermissionDialog dialog = new PermissionDialog();
        Bundle args = new Bundle();
        // The flag goes in the arguments Bundle rather than a field, so a fragment the system
        // re-creates still has it. This key must match the one read in onCreateDialog.
        args.putBoolean("has_voicemail_app", hasVoicemailApp);
        dialog.setArguments(args);
        dialog.show(manager, TAG);
    }

    public static class PermissionDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            boolean hasVoicemailApp = requireArguments().getBoolean("has_voicemail_app");
            return new AlertDialogBuilder(requireContext())
                    .setTitle(R.string.call_permission_dialog_title)
                    .setMessage(R.string.call_permission_dialog_message)
                    .setPositiveButton(R.string.call_permission_dialog_settings, () -> openSettings(hasVoicemailApp))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        private void openSettings(boolean hasVoicemailApp) {
            // With a voicemail app, the voicemail configuration action is started. Without one,
            // the app details screen of this app's own package is started, addressed as a package
            // URI.
            Intent intent = hasVoicemailApp ? new Intent("android.telephony.action.CONFIGURE_VOICEMAIL")
                    : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().getPackageName(), null));
            UiUtil.startActivitySafely(requireContext(), intent);
        }
    }
}
