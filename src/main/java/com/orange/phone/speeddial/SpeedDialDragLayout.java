/*
 * Frame layout that lets its children handle drag events first. It passes any drag that none of
 * them consumed to the activity's onSpeedDialDrag and returns that result, so setActivity must
 * have run before such a drag arrives.
 */
package com.orange.phone.speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.FrameLayout;

import com.orange.phone.DialtactsActivity;

public class SpeedDialDragLayout extends FrameLayout {

    private DialtactsActivity activity;

    public SpeedDialDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        boolean ret = super.dispatchDragEvent(event);
        if (!ret) {
            ret = activity.onSpeedDialDrag(this, event);
        }
        return ret;
    }

    public void setActivity(DialtactsActivity activity) {
        this.activity = activity;
    }
}
