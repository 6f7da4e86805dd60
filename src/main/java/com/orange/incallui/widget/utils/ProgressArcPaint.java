/*
 * Preconfigures the progress arc paint as a dithered, anti-aliased stroke with butt caps; the view
 * sets its color and width.
 */
package com.orange.incallui.widget.utils;

import android.graphics.Paint;

class ProgressArcPaint extends Paint {
    final ProgressArcView arcView;

    ProgressArcPaint(ProgressArcView progressArcView) {
        this.arcView = progressArcView;
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.BUTT);
        setStrokeJoin(Join.BEVEL);
        setAntiAlias(true);
    }
}
