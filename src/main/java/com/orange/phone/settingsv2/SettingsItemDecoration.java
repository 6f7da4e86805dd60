/*
 * Reserves stripes pixels under each row through getItemOffsets and paints that gap in the divider
 * colour in onDraw. The line therefore sits in space that no row covers.
 */
package com.orange.phone.settingsv2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

/**
 * Draws a divider line, stripes pixels high, under each row of a settings list.
 */
class SettingsItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int stripes;

    SettingsItemDecoration(Context context, int stripes) {
        this.stripes = stripes;
        paint.setColor(context.getColor(R.color.settings_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, and with stripes at 0 there is no gap and nothing visible is
        // drawn.
        outRect.set(0, 0, 0, stripes);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each rect runs from the child's bottom to bottom plus stripes, so a bottom of 120
            // with stripes at 2 fills 120 to 122. It uses the layout bounds, so a moving or
            // translated child leaves its divider behind.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + stripes, paint);
        }
    }
}
