package ui;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Makes a text field take a phone number as the dialpad does: the phone keyboard, and the number
 * written left to right whatever the language.
 */
public final class DialpadTextStyler {

    private DialpadTextStyler() {
    }

    public static void apply(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setTextDirection(View.TEXT_DIRECTION_LTR);
    }
}
