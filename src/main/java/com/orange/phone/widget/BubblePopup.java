package com.orange.phone.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

/**
 * Shows a {@link BubbleView} in a {@link PopupWindow} anchored to a view.
 */
public class BubblePopup {
    private BubbleView bubbleView;
    private View anchorView;
    private PopupWindow popupWindow;
    /**
     * -1 marks the start Y as not yet recorded. The first draw callback stores the anchor's screen
     * Y here as the baseline for fading.
     */
    private float initialY = -1;
    private boolean aboveAnchor = true;
    private float lastAnchorY;
    private Context context;
    private int screenHeight;
    private int screenWidth;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::onAnchorScrolled;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onAnchorLaidOut;
    private final ViewTreeObserver.OnDrawListener drawListener = this::onAnchorDrawn;
    private final Runnable dismissRunnable = this::dismissDelayed;

    private void updateBubbleX() {
        // Set the bubble popup x attributes in case the anchor's x has changed since the location
        // of the bubble within the popup is static.
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        bubbleView.setArrowPosition(anchorView.getWidth(), anchorLocation[0]);
    }

    /**
     * Fades as the anchor moves below its start: remaining distance to the screen bottom over the
     * starting distance. Screen 2000, start 1000, anchor at 1500 gives 500/1000 = 0.5. At or above
     * the start, the current alpha is kept.
     */
    private float computeAlpha() {
        return lastAnchorY > initialY ? (screenHeight - lastAnchorY) / (screenHeight - initialY)
                : bubbleView.getAlpha();
    }

    private void readScreenSize(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    private void initBubble(Context context, View anchorView, BubbleView bubbleView) {
        this.anchorView = anchorView;
        // The application context is held so the popup keeps no reference to an Activity. It is
        // only used for the display size and preferences.
        this.context = context.getApplicationContext();
        this.bubbleView = bubbleView;
        popupWindow = new PopupWindow(this.bubbleView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        readScreenSize(this.context);
    }

    private void onAnchorScrolled() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Updates only when Y actually changed, so plain scroll events cause no relayout.
            if (anchorView.getY() != lastAnchorY) {
                lastAnchorY = anchorView.getY();
                // If the anchor moves, update the popup layout
                popupWindow.update();
            }
        }
    }

    private void onAnchorLaidOut() {
        updateBubbleX();
        // One-shot: the arrow X is set after the bubble's first layout, then the listener removes
        // itself. showFor adds it again.
        bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void onAnchorDrawn() {
        int[] anchorPosition = new int[2];

        anchorView.getLocationOnScreen(anchorPosition);
        // The ternary yields 0 when above the anchor, otherwise anchor height plus bubble height.
        final int bubbleHeight = aboveAnchor ? 0 : anchorView.getHeight()
                + bubbleView.getHeight();
        final int anchorY = anchorPosition[1] - bubbleHeight;
        if (initialY == -1) {
            initialY = anchorY;
        }
        if (lastAnchorY != anchorY) {
            lastAnchorY = anchorY;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.update(anchorView, 0, -bubbleHeight, bubbleView.getWidth(),
                        bubbleView.getHeight());
                // When the window's actual side, from isAboveAnchor, agrees with aboveAnchor, the
                // bubble fades through computeAlpha. Otherwise it is made fully transparent.
                if ((aboveAnchor && popupWindow.isAboveAnchor())
                        || (!aboveAnchor && !popupWindow.isAboveAnchor())) {
                    bubbleView.setAlpha(computeAlpha());
                } else {
                    bubbleView.setAlpha(0.0f);
                }
            }
        }
    }

    private void showAfterLayout() {
        if (popupWindow == null || anchorView == null) {
            return;
        }

        // Measured unconstrained because the bubble has no height until the popup lays it out, and
        // the offset needs it first.
        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleYOffset = aboveAnchor ? 0 : anchorView.getHeight() + bubbleView.getMeasuredHeight();
        showSafely(popupWindow, anchorView, 0, -bubbleYOffset, Gravity.CENTER);
    }

    private void showAfterDraw() {
        if (popupWindow == null || anchorView == null) {
            return;
        }

        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleYOffset = aboveAnchor ? 0 : anchorView.getHeight() + bubbleView.getMeasuredHeight();
        showSafely(popupWindow, anchorView, 0, -bubbleYOffset, Gravity.CENTER);
    }

    /**
     * Guarded so a delayed dismissal after release or a manual dismiss does nothing.
     */
    private void dismissDelayed() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * Failures to show surface as RuntimeExceptions. They are swallowed and every listener is
     * detached, so no later callback touches the popup.
     */
    private void showSafely(PopupWindow popupWindow, View anchorView, int xOff, int yOff, int gravity) {
        try {
            PopupWindowCompat.showAsDropDown(popupWindow, anchorView, xOff, yOff, gravity);
        } catch (RuntimeException re) {
            // If we fail to show the popup, we remove all the listeners and dismiss the popup
            bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            ViewTreeObserver viewTreeObserver = this.anchorView.getViewTreeObserver();
            viewTreeObserver.removeOnScrollChangedListener(scrollListener);
            viewTreeObserver.removeOnDrawListener(drawListener);
            dismissPopup();
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void release() {
        if (anchorView != null) {
            ViewTreeObserver viewTreeObserver = anchorView.getViewTreeObserver();
            viewTreeObserver.removeOnScrollChangedListener(scrollListener);
            viewTreeObserver.removeOnDrawListener(drawListener);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Afterwards the show paths, scroll updates and delayed dismissal all see null and do
        // nothing.
        popupWindow = null;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setClickListener(BubbleClickListener listener) {
        if (bubbleView != null) {
            bubbleView.setOnClick(listener);
        }
    }

    /**
     * Adds the listeners to the anchor and the bubble and shows the popup if animations are
     * enabled
     */
    public void startListening() {
        // Needs anchorView and bubbleView; unlike showFor, there is no null guard.
        anchorView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        anchorView.getViewTreeObserver().addOnDrawListener(drawListener);
        // A missing preference counts as enabled. When disabled, the listeners are still attached
        // but the popup is not shown from here.
        boolean animationEnabled = context
                .getSharedPreferences("TheDialler", Context.MODE_PRIVATE)
                .getBoolean("AnimationIsEnabled", true);
        if (animationEnabled) {
            // Posted so the popup is shown only after the anchor has been laid out.
            anchorView.post(this::showAfterLayout);
        }
    }

    /**
     * Shows the bubble during a certain amount of time
     *
     * @param nDuration amount of time
     */
    public void showFor(int nDuration) {
        if (anchorView == null) {
            return;
        }
        resetBubble();
        boolean animationEnabled = context
                .getSharedPreferences("TheDialler", Context.MODE_PRIVATE)
                .getBoolean("AnimationIsEnabled", true);
        if (animationEnabled) {
            anchorView.post(this::showAfterDraw);
        }
        bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Dismissal is scheduled in milliseconds even when animations are disabled and nothing was
        // shown.
        anchorView.removeCallbacks(dismissRunnable);
        anchorView.postDelayed(dismissRunnable, nDuration);
    }

    public void setBubbleAlpha(float alpha) {
        if (popupWindow != null && popupWindow.isShowing()) {
            bubbleView.setAlpha(alpha);
        }
    }

    public void resetBubble() {
        bubbleView.hideCloseButton();
    }

    /**
     * @param context    The context to use
     * @param anchorView The popup's location is relative to this view
     * @param text       The text in the bubble
     * @param style      The style to use for the bubble. It must be one of the defined styles,
     *                   like {@link BubbleView#styleNone} and {@link BubbleView#styleStart}.
     */
    public BubblePopup(Context context, View anchorView, String text, int style) {
        // Only styleNone and styleStart use a zero vertical offset; every other style shifts the
        // popup up.
        aboveAnchor = style == BubbleView.styleNone || style == BubbleView.styleStart;
        initBubble(context, anchorView, new BubbleView(context, text, style));
    }

    /**
     * @param context    The context to use
     * @param anchorView The popup's location is relative to this view
     * @param text       The text in the bubble
     * @param style      The style to use for the bubble. It must be one of the defined styles.
     */
    public BubblePopup(Context context, View anchorView, String text, int yOffset, int bubbleSpacer,
                       int arrowWidth, int style) {
        aboveAnchor = style == BubbleView.styleNone || style == BubbleView.styleStart;
        initBubble(context, anchorView, new BubbleView(context, text, arrowWidth, yOffset,
                bubbleSpacer, style));
    }

    /**
     * @param context    The context to use
     * @param anchorView The popup's location is relative to this view
     * @param text       The text in the bubble
     */
    public BubblePopup(Context context, View anchorView, String text, boolean isRtlLayout) {
        // This constructor leaves aboveAnchor at its default of true.
        BubbleView bubbleView = new BubbleView(context, text);
        bubbleView.setRtl(isRtlLayout);
        initBubble(context, anchorView, bubbleView);
    }
}
