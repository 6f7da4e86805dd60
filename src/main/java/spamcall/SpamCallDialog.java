package spamcall;

import android.content.Context;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import com.orange.phone.R;

/**
 * Asks before calling a number reported as spam; the call is placed only on confirmation.
 */
public final class SpamCallDialog {

    private SpamCallDialog() {
    }

    public static ConfirmDialog show(Context context, String number, Runnable onCall) {
        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setMessage(context.getString(R.string.spam_call_dialog_message, number))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.spam_call_dialog_call, onCall::run)
                .build();
        dialog.show();
        return dialog;
    }
}
