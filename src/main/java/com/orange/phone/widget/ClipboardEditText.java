/*
 * Edit text that handles cut, copy and paste itself against the system clipboard. With focus, the
 * actions use the current selection; without it they use the whole text. Cut and copy show a short
 * confirmation toast, and every other menu item falls through to the superclass.
 */
package com.orange.phone.widget;

import strings.Attrs;
import strings.Strings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

public class ClipboardEditText extends AppCompatEditText {
    private ClipboardManager mClipboard;
    private Context mContext;

    public ClipboardEditText(Context context) {
        this(context, null);
    }

    public ClipboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.edittext_ldp_style);
    }

    public ClipboardEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }


    /**
     * Uses only the first clip item, converted to text; with no clip or no items the text is left
     * unchanged.
     */
    private void paste(Editable editable, int selectionStart, int selectionEnd) {
        ClipData clipData = mClipboard.getPrimaryClip();
        if (clipData != null) {
            if (clipData.getItemCount() > 0) {
                ClipData.Item clipDataItem = clipData.getItemAt(0);
                CharSequence conversionText = clipDataItem.coerceToText(mContext);
                if (conversionText != null) {
                    // Replaces the selected range, or inserts at the caret when the range is
                    // empty.
                    editable.replace(selectionStart, selectionEnd, conversionText, 0, conversionText.length());
                }
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        Editable text = getText();
        int selectionStart = 0;
        // Without focus the actions cover the whole text, from 0 to its length.
        int selectionEnd = text.length();
        if (isFocused()) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            // Orders the two ends and clamps them at 0, because a selection can run backwards or
            // report -1. Example: start 7 and end 3 give the range 3 to 7.
            selectionStart = Math.max(0, Math.min(start, end));
            selectionEnd = Math.max(0, Math.max(start, end));
        }
        switch (id) {
            case android.R.id.cut : {
                // An empty range copies empty text.
                ClipData clipData = ClipData.newPlainText(null, text.subSequence(selectionStart, selectionEnd));
                mClipboard.setPrimaryClip(clipData);
                text.delete(selectionStart, selectionEnd);
                // After the delete the caret sits where the cut text began.
                setSelection(selectionStart);
                Toast.makeText(mContext, Strings.text_copied, Toast.LENGTH_SHORT).show();
                return true;
            }
            case android.R.id.copy : {
                ClipData clipData = ClipData.newPlainText(null, text.subSequence(selectionStart, selectionEnd));
                mClipboard.setPrimaryClip(clipData);
                // Copy leaves the text unchanged and moves the caret to the end of the copied
                // range.
                setSelection(selectionEnd);
                Toast.makeText(mContext, Strings.text_copied, Toast.LENGTH_SHORT).show();
                return true;
            }
            case android.R.id.paste : {
                paste(text, selectionStart, selectionEnd);
                // Returns true even when nothing was pasted, so the default paste never runs.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
