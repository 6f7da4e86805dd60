package app.playservices;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.x_2;

/**
 * Displays an error dialog related to the availability of Google Play Services.
 */
public class PlayServicesErrorDialogFragment extends x_2 {

    public static PlayServicesErrorDialogFragment newInstance(int dialogCode) {
        PlayServicesErrorDialogFragment dialogFragment = new PlayServicesErrorDialogFragment();
        Bundle args = new Bundle();
        // Stored under "dialog_error", the key A2 reads back.
        args.putInt("dialog_error", dialogCode);
        dialogFragment.c2(args);
        return dialogFragment;
    }

    @Override
    public Dialog A2(Bundle savedInstanceState) {
        // With no arguments bundle the code falls back to 0.
        int errorCode = M() != null ? M().getInt("dialog_error") : 0;
        return com.google.android.gms.common.a_2.r().o(H(), errorCode, 1000);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also calls finish() on what H() returns, skipped when that is null.
        if (H() != null) {
            H().finish();
        }
    }
}
