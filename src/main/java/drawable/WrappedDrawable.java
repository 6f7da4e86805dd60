/*
 * Drawable that passes drawing, bounds, tint, alpha, colour filter and shape changes to an inner
 * ShapedDrawable held in a WrappedState. It draws that inner drawable only while
 * DrawableStates.isVisibleState accepts the current state set. The WrappedState also serves as
 * this drawable's ConstantState, and mutate swaps it for a new WrappedState built from the current
 * one.
 */
package drawable;

import shape.ShapeHolder;
import shape.ShapeSpec;
import shape.ShapedDrawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class WrappedDrawable extends Drawable implements ShapeHolder {

    private WrappedState state;

    /**
     * No check is made for an earlier mutate, so each call builds another WrappedState from the
     * current one.
     */
    @Override // android.graphics.drawable.Drawable
    public WrappedDrawable mutate() {
        state = new WrappedState(this.state);
        return this;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        // When hidden, nothing is drawn at all, not even a transparent copy of the inner drawable.
        if (state.visible) {
            state.drawable.draw(canvas);
        }
    }

    @Override // android.graphics.drawable.Drawable
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // The inner drawable must get the same bounds, or it would draw at its own bounds, which
        // may be empty.
        state.drawable.setBounds(rect);
    }

    /**
     * The state set is passed to the inner drawable before visibility is checked, so the inner
     * drawable follows state even while hidden. The method returns true when the inner drawable
     * changed or visibility flipped. Example: a state set that turns isVisibleState from false to
     * true returns true even if the inner drawable reports no change.
     */
    @Override // android.graphics.drawable.Drawable
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        if (state.drawable.setState(stateSet)) {
            changed = true;
        }
        boolean shouldDraw = DrawableStates.isVisibleState(stateSet);
        if (state.visible == shouldDraw) {
            return changed;
        }
        state.visible = shouldDraw;
        return true;
    }

    public WrappedDrawable(ShapeSpec shapeSpec) {
        this(new WrappedState(new ShapedDrawable(shapeSpec)));
    }

    private WrappedDrawable(WrappedState wrappedState) {
        state = wrappedState;
    }

    @Override // shape.ShapeHolder
    public void setShapeSpec(ShapeSpec shapeSpec) {
        state.drawable.setShapeSpec(shapeSpec);
    }

    @Override // android.graphics.drawable.Drawable
    public ConstantState getConstantState() {
        return state;
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return state.drawable.getOpacity();
    }

    /**
     * Always true, so the framework keeps calling onStateChange, which is what drives visibility.
     */
    @Override // android.graphics.drawable.Drawable
    public boolean isStateful() {
        return true;
    }

    /**
     * Like the other setters, this changes only the inner drawable held in the state object.
     */
    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int i) {
        state.drawable.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        state.drawable.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public void setTint(int i) {
        state.drawable.setTint(i);
    }

    @Override // android.graphics.drawable.Drawable
    public void setTintList(ColorStateList colorStateList) {
        state.drawable.setTintList(colorStateList);
    }

    @Override // android.graphics.drawable.Drawable
    public void setTintMode(PorterDuff.Mode mode) {
        state.drawable.setTintMode(mode);
    }
}
