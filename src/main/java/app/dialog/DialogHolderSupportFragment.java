/*
 * Wraps a caller-supplied Dialog in an AndroidX DialogFragment so the fragment manager shows it
 * and cancellation reaches an optional listener. newInstance clears the dialog's own cancel and
 * dismiss listeners, so cancellation reaches the caller only through onCancel. onCreateDialog
 * returns that dialog, or a blank fallback when none was set.
 */
package app.dialog;

import com.google.android.gms.common.internal.Preconditions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A support fragment that holds a given dialog and shows it.
 **/
public class DialogHolderSupportFragment extends DialogFragment
{
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog fallbackDialog;

    public static DialogHolderSupportFragment newInstance(@RecentlyNonNull Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        DialogHolderSupportFragment result = new DialogHolderSupportFragment();

        // A null dialog fails here with the given message, before any fragment state is set.
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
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
        Dialog result = this.dialog;
        // The dialog field is empty when the system recreates the fragment instead of newInstance
        // building it, since plain fields are not restored; setShowsDialog(false) keeps the blank
        // fallback from appearing.
        if (result == null) {
            setShowsDialog(false);

            if (fallbackDialog == null) {
                Context context = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                fallbackDialog = builder.create();
            }

            result = fallbackDialog;
        }

        return result;
    }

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
