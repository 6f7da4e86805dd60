/*
 * Caps the widths of the positive and negative buttons once the button container has been laid
 * out, so both fit side by side.
 */
package app.dialog2;

import strings.DimenRes;
import strings.IdRes;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.orange.phone.widget.FlatButton;

class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ConfirmDialog dialog;

    @Override
    public void onGlobalLayout() {
        // Removes itself first, so the sizing runs only once per attachment.
        ConfirmDialog.getContainerLayout(dialog).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        FlatButton positiveButton = (FlatButton) dialog.findViewById(IdRes.positiveButton);
        FlatButton negativeButton = (FlatButton) dialog.findViewById(IdRes.negativeButton);
        // Only when both buttons have text.
        if (!TextUtils.isEmpty(positiveButton.getText()) && !TextUtils.isEmpty(negativeButton.getText())) {
            // For example, a 1000 px container with 16 px spacing gives (1000 - 48) / 2 = 476 px,
            // which a 400 px buttonMaxWidth would cap at 400.
            int maxButtonWidth = (ConfirmDialog.getContainerLayout(dialog).getWidth() -
                    dialog.getContext().getResources().getDimensionPixelSize(DimenRes.buttonSpacing) * 3) / 2;
            int alertMaxWidth = dialog.getContext().getResources().getDimensionPixelSize(DimenRes.buttonMaxWidth);
            maxButtonWidth = Math.min(maxButtonWidth, alertMaxWidth);
            positiveButton.setMaxWidth(maxButtonWidth);
            negativeButton.setMaxWidth(maxButtonWidth);
        }
    }

    DialogLayoutListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
