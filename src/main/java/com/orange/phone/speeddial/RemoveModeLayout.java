/*
 * Remove target for speed dial that works in two modes. setRemoveAction makes the button a plain
 * click target that calls the given listener. setRemoveCallback arms drag mode instead: pointer
 * positions arrive through updateHover, which highlights the button while the pointer is inside
 * the layout's vertical span. handleDrop then fires the callback if the last reported position was
 * inside that span, which is recomputed in screen coordinates on every layout pass.
 */
package com.orange.phone.speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;

import speeddialactions.RemoveClickListener;
import speeddialactions.RemoveModeCallback;

public class RemoveModeLayout extends LinearLayout {
    private final LinearLayout removeButton;
    private final TextView removeLabel;
    private RemoveModeCallback removeCallback;
    private int bottomBound = 0;
    private int topBound = 0;
    /**
     * -1 means no hover has been reported yet; it fails the bounds check in handleDrop whenever
     * the top bound is not negative.
     */
    private int hoverY = -1;
    private final int[] locationOnScreen = new int[2];

    public RemoveModeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoveModeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.remove_mode_layout, this);

        setFocusableInTouchMode(true);

        removeButton = findViewById(R.id.remove_mode_button);
        removeLabel = findViewById(R.id.remove_mode_label);
    }

    public void handleDrop() {
        // Needs setRemoveCallback to have been called, because a drop inside the bounds calls
        // removeCallback unconditionally.
        if (hoverY > topBound && hoverY < bottomBound) {
            removeCallback.onRemove();
        }
    }

    /**
     * y must be in screen coordinates to match the bounds; x is ignored, so only the vertical
     * position decides the hover.
     */
    public void updateHover(int x, int y) {
        hoverY = y;
        removeButton.setHovered(y > topBound && y < bottomBound);
    }

    public void setRemoveAction(RemoveClickListener callback) {
        removeButton.setOnClickListener(v -> onRemoveClick(callback, v));
        removeButton.setTouchscreenBlocksFocus(true);
        removeButton.setContentDescription(getContext().getString(R.string.removeFromSpeed));
        removeLabel.setText(R.string.removeFromSpeed);
    }

    public void setRemoveCallback(RemoveModeCallback removeModeCallback) {
        removeCallback = removeModeCallback;
        removeButton.setTouchscreenBlocksFocus(false);
        removeButton.setContentDescription(getContext().getString(R.string.speed_dial_remove_handle_label));
        removeLabel.setText(R.string.speed_dial_remove_handle_label);
    }

    private static void onRemoveClick(RemoveClickListener callback, View view) {
        callback.onRemoveClicked();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        getLocationOnScreen(locationOnScreen);

        // Example: a layout placed at screen y 1800 with height b - t = 200 gets bounds 1800 and
        // 2000. A y of 1900 counts as inside, while 1800 and 2000 themselves fall outside because
        // both checks are strict.
        topBound = locationOnScreen[1];
        bottomBound = locationOnScreen[1] + b - t;
    }
}
