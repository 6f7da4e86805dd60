package com.dorbevex.android.view;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorbevex.android.internal.Configuration;

/**
 * Puts the close button on an in-app message once its appear time is over: from then on the
 * message may be closed, by the button or by going back.
 */
class InAppLayoutRemoveListener implements Runnable {

    private final InAppLayout layout;
    private final CardView container;

    InAppLayoutRemoveListener(InAppLayout layout, CardView container) {
        this.layout = layout;
        this.container = container;
    }

    @Override
    public void run() {
        int size = Configuration.dpToPx(32);
        TextView close = new TextView(container.getContext());
        close.setText("\u2715");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setContentDescription("Close");
        close.setOnClickListener(v -> layout.getCampaignAdapter().onClose());
        container.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        layout.finished = true;
    }
}
