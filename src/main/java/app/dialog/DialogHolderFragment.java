package app.dialog;

import com.google.android.gms.common.internal.Preconditions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

/**
 * A fragment that holds a given dialog and shows it.
 **/
public class DialogHolderFragment extends DialogFragment {
    /**
     * The dialog to be shown.
     */
    private Dialog dialog;

    /**
     * An optional OnCancelListener to notify if the dialog is canceled.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Dialog used as a fallback in case no dialog was set.
     */
    private Dialog fallbackDialog;

    /**
     * Creates a new instance of {@link DialogHolderFragment} to display the provided {@code dialog}
     * and optionally invokes {@code cancelListener} callback if the user cancels the dialog.
     */
    public static DialogHolderFragment newInstance(@RecentlyNonNull Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        // The dialog and listener live only in fields, not in the arguments bundle, so a fragment
        // recreated by the system has neither.
        DialogHolderFragment result = new DialogHolderFragment();

        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // Listeners already on the dialog are cleared; cancellation reaches the caller only
        // through the listener passed here.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);

        result.dialog = dialog;
        if (cancelListener != null) {
            result.cancelListener = cancelListener;
        }

        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialogToDisplay = dialog;

        // Reached after recreation. Showing is turned off, and the empty fallback exists only so
        // that a non-null Dialog is returned.
        if (dialogToDisplay == null) {
            // No dialog was set: show an empty one instead.
            setShowsDialog(false);

            // Built once and reused on later calls.
            if (fallbackDialog == null) {
                Context context = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                fallbackDialog = builder.create();
            }

            dialogToDisplay = fallbackDialog;
        }

        return dialogToDisplay;
    }


    /**
     * Forwards the cancellation to the specified cancellation listener, if any.
     */
    @Override
    public void onCancel(@RecentlyNonNull DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void show(@RecentlyNonNull FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
