/*
 * Preconfigures the background ring paint with the same stroke settings as the progress paint; the
 * view sets its color and width.
 */
package com.orange.incallui.widget.utils;

import android.graphics.Paint;

class TrackArcPaint extends Paint {
    final ProgressArcView arcView;

    TrackArcPaint(ProgressArcView progressArcView) {
        this.arcView = progressArcView;
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeCap(Cap.BUTT);
        setStrokeJoin(Join.BEVEL);
        setAntiAlias(true);
    }
}
