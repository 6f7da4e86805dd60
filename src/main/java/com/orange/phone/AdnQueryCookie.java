/*
 * Holds the state of one pending ADN lookup: the row position to read, its progress dialog, and
 * the edit text that receives the number. When the dialog is cancelled, it cancels the lookup.
 */
package com.orange.phone;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class AdnQueryCookie implements android.content.DialogInterface.OnCancelListener {
    public ProgressDialog progressDialog;
    private EditText editText;
    public int position;
    private final AdnQueryHandler handler;
    private final int queryToken;

    public AdnQueryCookie(int position, AdnQueryHandler handler, int queryToken) {
        this.position = position;
        this.handler = handler;
        this.queryToken = queryToken;
    }

    public synchronized void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public synchronized void onCancel(DialogInterface dialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the field under the same lock that getEditText uses makes a result arriving
        // after cancel see null, so it skips the insert.
        editText = null;
        handler.cancelOperation(queryToken);
    }

    public synchronized EditText getEditText() {
        return editText;
    }
}
