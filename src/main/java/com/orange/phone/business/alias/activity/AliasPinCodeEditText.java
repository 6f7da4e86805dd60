/*
 * An EditText for PIN entry that intercepts the back key before the input method sees it. On a
 * back key-down it calls the listener's onComplete if one is set; every back event, down or up, is
 * consumed by returning true. Other keys go to the default handling.
 */
package com.orange.phone.business.alias.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class AliasPinCodeEditText extends AppCompatEditText {

    private static final String logTag = AliasPinCodeEditText.class.getSimpleName();
    private Callback listener;

    public AliasPinCodeEditText(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        new StringBuilder().append("onKeyPreIme keyCode=").append(keyCode).append(" event=").append(event);
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyPreIme(keyCode, event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && this.listener != null) {
            this.listener.onComplete();
        }
        return true;
    }
}
