/*
 * Places, shows and hides a floating button. Horizontal moves go to one of three alignment slots
 * computed from the container width, mirrored in right-to-left layouts, and the keyboard height is
 * applied as a vertical shift. Each move either animates with one of three interpolators or jumps
 * straight to the target. setContainerWidth must be called with a non-zero width before any move
 * has an effect. show and hide pair a scale animation on the moving view with a fade on the
 * button.
 */
package com.orange.phone.widget;

import app.animation.ViewAnimations;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageButton;

import com.orange.phone.R;

public class FloatingButtonAnimator {

    /**
     * One shared instance serves every animator, since it is static.
     */
    private static final ViewOutlineProvider OUTLINE_PROVIDER = new AppInfo();

    private final Interpolator fastOutSlowInInterpolator;
    private final Interpolator enterInterpolator;
    private final Interpolator exitInterpolator;
    /**
     * Not final: setAnimationDuration replaces it, and it sets the length of both the moves and
     * the scale-out in hide.
     */
    private int animationDuration;
    private final View movingView;
    private final ImageButton button;
    private final View elevatedView;
    private final int buttonSize;
    private final int buttonMargin;

    /**
     * Stays zero until set, and while it is zero animateTo leaves the view untouched.
     */
    private int containerWidth;

    public FloatingButtonAnimator(Activity activity, View movingView, View elevatedView, ImageButton button) {
        Resources res = activity.getResources();
        fastOutSlowInInterpolator = AnimationUtils.loadInterpolator(activity, android.R.interpolator.fast_out_slow_in);
        enterInterpolator = AnimationUtils.loadInterpolator(activity, R.anim.fab_enter_interpolator);
        exitInterpolator = AnimationUtils.loadInterpolator(activity, R.anim.fab_exit_interpolator);
        buttonSize = res.getDimensionPixelSize(2131165397);
        buttonMargin = res.getDimensionPixelOffset(2131165395);
        animationDuration = res.getInteger(2131427342);
        this.movingView = movingView;
        this.button = button;
        this.elevatedView = elevatedView;
        // An elevation shadow is drawn from the view's outline, so the provider is set before the
        // Z translation is applied.
        elevatedView.setOutlineProvider(OUTLINE_PROVIDER);
        elevatedView.setTranslationZ(res.getDimensionPixelSize(2131165396));
    }

    /**
     * The same view both moves and casts the shadow.
     */
    public FloatingButtonAnimator(Activity activity, View view, ImageButton button) {
        this(activity, view, view, button);
    }

    private void animateToPosition(int alignPosition, int offset, int keyboardHeight, boolean animate) {
        animateTo(alignPosition, offset, keyboardHeight, animate, fastOutSlowInInterpolator);
    }

    private void animateTo(int alignPosition, int offset, int keyboardHeight, boolean animate, Interpolator interpolator) {
        if (containerWidth == 0) {
            // Nothing to position against until the container width is known
            return;
        }
        final int moveEndValue = computeOffset(alignPosition);
        // A view that is not shown is placed directly rather than animated, so it is already in
        // position when it appears.
        if (animate && movingView.isShown()) {
            movingView.animate().translationX(moveEndValue + offset)
                    .translationY(keyboardHeight)
                    .setInterpolator(interpolator)
                    .setDuration(animationDuration)
                    .start();
        } else {
            movingView.setTranslationX(moveEndValue + offset);
            // The keyboard height becomes translationY as given, and zero resets any earlier
            // vertical shift.
            movingView.setTranslationY(keyboardHeight);
        }
    }

    /**
     * Returns the X translation for a slot; 0 and any unknown value give 0. With containerWidth
     * 1080, buttonSize 168 and buttonMargin 48, slot 1 gives 270 and slot 2 gives 540 - 84 - 48 =
     * 408.
     */
    private int computeOffset(int alignPosition) {
        int offset = 0;
        switch (alignPosition) {
            case 0:
                break;
            case 1:
                offset = containerWidth / 4;
                break;
            case 2:
                offset = (containerWidth / 2) - (buttonSize / 2) - buttonMargin;
                break;
        }
        // In right-to-left layouts the translation is negated, so slot 2 above becomes -408.
        if (isRtl()) {
            offset *= -1;
        }
        return offset;
    }

    private boolean isRtl() {
        return movingView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Replaces the duration of the moves and of the scale-out, in ms.
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setVisible(boolean visible) {
        movingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIcon(Drawable drawable, String contentDescription) {
        // Skips the update only when the drawable is the same instance and the description is
        // equal.
        if (button.getDrawable() != drawable || !button.getContentDescription().equals(contentDescription)) {
            button.setImageDrawable(drawable);
            button.setContentDescription(contentDescription);
        }
    }

    public void moveToPosition(int alignPosition, boolean animate) {
        animateToPosition(alignPosition, 0, 0, animate);
    }

    public void animateToPositionExit(int alignPosition, int offset, int keyboardHeight, boolean animate) {
        animateTo(alignPosition, offset, keyboardHeight, animate, exitInterpolator);
    }

    public void animateToPositionEnter(int alignPosition, int offset, int keyboardHeight, boolean animate) {
        animateTo(alignPosition, offset, keyboardHeight, animate, enterInterpolator);
    }

    public boolean isVisible() {
        return movingView.getVisibility() == View.VISIBLE;
    }

    public void reset() {
        // Running animations are cancelled first, so they cannot overwrite the scale, visibility
        // and alpha restored below.
        ViewAnimations.cancelAnimations(button);
        ViewAnimations.cancelAnimations(movingView);
        movingView.setScaleX(1);
        movingView.setScaleY(1);
        movingView.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setAlpha(1f);
    }

    public void show(int delay) {
        // The view is made visible before scaling in, since a GONE view would not show the
        // animation.
        setVisible(true);
        ViewAnimations.scaleIn(movingView, 266, delay);
        // The button fade begins 100 ms after the scale-in starts, and both last 266 ms.
        ViewAnimations.fadeInWithDelay(button, 266, delay + 100, null);
    }

    public void hide() {
        // The scale-out uses the configurable duration, while the button fades out in a fixed 66
        // ms.
        ViewAnimations.scaleOut(movingView, animationDuration);
        ViewAnimations.fadeOutWithCallback(button, 66, null);
    }
}
