/*
 * Declares two callbacks: one for a changed int selection and one for a clicked View.
 */
package ui.callback;

import android.view.View;

public interface ViewSelectionListener {

    void onSelectionChanged(int selection);

    void onViewClicked(View view);
}
