package app.playservices;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Displays an error dialog related to the availability of Google Play Services.
 */
public class PlayServicesErrorDialogFragment extends DialogFragment {

    public static PlayServicesErrorDialogFragment newInstance(int dialogCode) {
        PlayServicesErrorDialogFragment dialogFragment = new PlayServicesErrorDialogFragment();
        Bundle args = new Bundle();
        // Stored under "dialog_error", the key onCreateDialog reads back.
        args.putInt("dialog_error", dialogCode);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments bundle the code falls back to 0.
        int errorCode = getArguments() != null ? getArguments().getInt("dialog_error") : 0;
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 1000);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also calls finish() on the activity, skipped when that is null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
