package tools;

import android.view.View;
import android.widget.EditText;

/**
 * Style of the dialled digits: left to right whatever the language, typed with the dialpad
 * rather than the system keyboard.
 */
public final class DialpadTextStyler {

    private DialpadTextStyler() {
    }

    public static void apply(EditText digits) {
        digits.setTextDirection(View.TEXT_DIRECTION_LTR);
        digits.setShowSoftInputOnFocus(false);
    }
}
