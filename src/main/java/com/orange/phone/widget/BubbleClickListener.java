/*
 * Callback that receives the view clicked inside a bubble.
 */
package com.orange.phone.widget;

import android.view.View;

public interface BubbleClickListener {
    void onBubbleClick(View view);
}
