package preference;

import android.content.Context;

/**
 * Applies the choice picked in a ChoiceHeader dialog.
 */
public interface ChoiceAction {
    /**
     * @param which    index of the new choice
     * @param previous index of the choice selected when the dialog opened, -1 for none
     */
    void apply(Context context, int which, int previous);
}
