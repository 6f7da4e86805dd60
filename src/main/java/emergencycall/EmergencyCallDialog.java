package emergencycall;

import android.content.Context;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;
import app.dialog2.ConfirmDialog;

import com.orange.phone.R;

/**
 * Asks the user to confirm a call to an emergency number; the call runs only once confirmed.
 */
public final class EmergencyCallDialog {

    private EmergencyCallDialog() {
    }

    /**
     * Shows the confirmation and returns it, so that its owner can dismiss it.
     */
    public static ConfirmDialog create(Context context, String number, ClickCallback call) {
        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setTitle(R.string.emergency_call_dialog_title)
                .setMessage(context.getString(R.string.emergency_call_dialog_message, number))
                .setPositiveButton(R.string.emergency_call_dialog_call, call)
                .setNegativeButton(R.string.close, null)
                .create();
        dialog.show();
        return dialog;
    }
}
