/*
 * Receives the result of an ADN query, copies the number at the cookie's row position into the
 * cookie's edit text, and shows a toast that includes the contact name. The cookie passed with the
 * query links the result back to its dialog and field. cancelQuery sets a flag so that any later
 * completion is ignored. Any non-null cursor is closed in the finally block.
 */
package com.orange.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import query.NoNullCursorAsyncQueryHandler;

class AdnQueryHandler extends NoNullCursorAsyncQueryHandler {
    private boolean cancelled;

    @Override
    protected void onNotNullableQueryComplete(int i, Object obj, Cursor cursor) {
        try {
            // Clears the query handler registered in SpecialCharSequenceMgr before the cancel
            // check, so even a cancelled result unregisters it.
            SpecialCharSequenceMgr.setQueryHandler(null);
            if (cancelled) return;
            AdnQueryCookie cookie = (AdnQueryCookie) obj;
            cookie.progressDialog.dismiss();
            EditText editText = cookie.getEditText();
            if (cursor != null
                    && editText != null
                    && cursor.moveToPosition(cookie.position)) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                // Inserts the number at offset 0, before any text already in the field.
                editText.getText().replace(0, 0, number);
                Context context = cookie.progressDialog.getContext();
                String text = context.getString(2131887141, name);
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException ignore) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

    }

    public void cancelQuery() {
        cancelled = true;
        cancelOperation(-1);
    }

    public AdnQueryHandler(ContentResolver contentresolver) {
        super(contentresolver);
    }
}
