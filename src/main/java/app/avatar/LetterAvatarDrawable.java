/*
 * draw fills the circles through drawCircles in the fill color, then draws the letter centred on
 * them at half the shorter side of the bounds. Both intrinsic dimensions come from the avatar_size
 * dimension, so the drawable's natural shape is square and it scales to whatever bounds it is
 * given.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * A disc of one color with a letter centred on it; no letter leaves the disc plain.
 */
class LetterAvatarDrawable extends AbstractAvatarDrawable {
    private final String letter;
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    LetterAvatarDrawable(Context context, String letter, int color, int letterColor, Typeface typeface) {
        super(context);
        this.letter = letter;
        this.fillPaint.setColor(color);
        this.letterPaint.setColor(letterColor);
        this.letterPaint.setTypeface(typeface);
        this.letterPaint.setTextAlign(Paint.Align.CENTER);
        this.size = context.getResources().getDimensionPixelSize(com.orange.phone.R.dimen.avatar_size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A hidden drawable or empty bounds draws nothing at all.
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }
        drawCircles(canvas, bounds);
        if (letter != null) {
            // For example, bounds of 96 by 80 give a text size of 40.
            letterPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
            // Ascent is negative and descent positive, so subtracting half their sum puts the
            // glyphs' middle on the centre line. With ascent -30 and descent 8 the baseline goes
            // 11 px below centerY.
            float y = bounds.centerY() - (letterPaint.descent() + letterPaint.ascent()) / 2f;
            canvas.drawText(letter, bounds.centerX(), y, letterPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
