/*
 * Lets the user pick one of three spam types (scam, telemarketing, acceptable) for a caller and
 * reports the choice to a SpamReportListener. A tap shrinks the icon while pressed, then runs a
 * selection animation: the chosen icon slides to the middle while the others fade out, and the
 * fade-out end triggers ChainedSpamAnimationListener to tidy the layout and fade in the follow-up
 * views. The listener is notified at once in overlay mode, or after a delay in the card modes.
 * setDisplayMode must be called before any tap because the notify path switches on it. The
 * package-level static accessors give the animation listeners access to the child views.
 */
package com.orange.phone.spam.widget;

import app.spam.SpamReportListener;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.orange.incallui.overlaymode.view.OverlayAppNameBanner;
import com.orange.phone.R;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.spam.SpamTypeEnum;

/**
 * A dedicated view for triggering and displaying spam status reporting. Technically, that
 * corresponds to collecting user feedback on the type of a particular spam.
 */
public class CallSpamReportView extends ConstraintLayout {

    /**
     * This enum defines the display mode of the {@link CallSpamReportView}
     */
    public enum DisplayMode {
        /**
         * Chooses both how long the listener notification waits after a selection and whether the
         * overlay container and banner are shown.
         */
        CALL_CARD,
        CONTACT_CARD,
        OVERLAY_MODE
    }

    private ImageView scamIcon;
    private TextView scamLabel;
    private ImageView telemarketingIcon;
    private TextView telemarketingLabel;
    private ImageView acceptableIcon;
    private TextView acceptableLabel;
    private View spinnerView;
    private DisplayMode displayMode;
    private TextView headerLabel;
    private ImageView overlayIcon;
    private TextView subheaderLabel;

    private OverlayAppNameBanner overlayBanner;
    private View overlayContainer;

    private SpamReportListener listener;

    /**
     * Shared by all three icons; the visual press feedback is separate from the click listeners so
     * both run for one tap.
     */
    private final View.OnTouchListener touchListener = (view, motionEvent) -> scaleOnTouch(view, motionEvent);

    /**
     * Returning false leaves the event unconsumed, so the view's click listener still fires on
     * release; 0.83 shrinks the icon to 83% while pressed and any up or cancel restores full size.
     */
    private static boolean scaleOnTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.83f);
                view.setScaleY(0.83f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                break;
        }
        return false;
    }

    private final View.OnClickListener scamClickListener = this::onScamClick;
    private final View.OnClickListener telemarketingClickListener = this::onTelemarketingClick;
    private final View.OnClickListener acceptableClickListener = this::onAcceptableClick;

    private void onScamClick(View view) {
        onTypeSelected(SpamTypeEnum.SCAM);
    }

    private void onTelemarketingClick(View view) {
        onTypeSelected(SpamTypeEnum.TELEMARKETING);
    }

    private void onAcceptableClick(View view) {
        onTypeSelected(SpamTypeEnum.ACCEPTABLE);
    }

    /**
     * The animation starts immediately in every mode; only the listener callback timing depends on
     * the mode.
     */
    private void onTypeSelected(SpamTypeEnum type) {
        animateSelection(type);

        switch (displayMode) {
            case OVERLAY_MODE:
                notifyListener(type);
                break;
            case CALL_CARD:
                // Waits twice the fade duration, for example 600 ms if the resource is 300, so the
                // fade-out and the chained fade-in can both finish before the listener runs.
                notifyListenerDelayed(type, getContext().getResources().getInteger(R.integer.fade_out_delay) * 2L);
                break;
            case CONTACT_CARD:
                notifyListenerDelayed(type, DiallerTimers.getInstance().getDisplayDurationForSpamReport());
                break;
        }
    }

    /**
     * Uses views found in onFinishInflate without null checks, so inflation must come first.
     */
    private void showOverlay() {
        overlayContainer.setVisibility(View.VISIBLE);
        overlayBanner.setVisibility(View.VISIBLE);
        overlayBanner.applyTextColor();
    }

    /**
     * Disables focus and clickability of the given view and marks it as not important for
     * accessibility.
     */
    private void disableInteraction(View viewToDisableInteractionWith){

        viewToDisableInteractionWith.setFocusable(false);
        viewToDisableInteractionWith.setClickable(false);
        viewToDisableInteractionWith.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
    /**
     * Clearing the click listeners and focus first means a second tap during or after the
     * animation cannot report another type.
     */
    private void animateSelection(SpamTypeEnum type) {
        scamIcon.setOnClickListener(null);
        telemarketingIcon.setOnClickListener(null);
        acceptableIcon.setOnClickListener(null);
        scamIcon.setFocusable(false);
        telemarketingIcon.setFocusable(false);
        acceptableIcon.setFocusable(false);

        //we set the spinner as visible when the others will be hidden
        spinnerView.setVisibility(View.VISIBLE);

        // One duration is shared by the fade-out, fade-in and slide, so they finish together.
        int ANIMATION_DURATION_MS = getContext().getResources().getInteger(R.integer.fade_out_delay);

        final Animation anim_out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        // Fill-after keeps each view in its end state (faded out, faded in or shifted) once the
        // animation ends instead of snapping back.
        anim_out.setFillAfter(true);
        anim_out.setDuration(ANIMATION_DURATION_MS);

        final Animation anim_in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        anim_in.setFillAfter(true);
        anim_in.setDuration(ANIMATION_DURATION_MS);

        final Animation overlayAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
        overlayAnimation.setFillAfter(true);

        // Icons are assumed evenly spaced, so the gap between the first two left edges is the
        // shift needed to reach the middle; for example, lefts of 40 and 200 give 160, scam slides
        // right by 160 and acceptable slides left by 160, while telemarketing, already in the
        // middle, does not move.
        int distance = Math.abs(scamIcon.getLeft() - telemarketingIcon.getLeft());
        int direction = type == SpamTypeEnum.ACCEPTABLE ? -distance : distance;

        Animation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, direction,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION_MS);

        // The chained listener, not the slide, drives the rest of the sequence once the fade-out
        // ends.
        anim_out.setAnimationListener(new ChainedSpamAnimationListener(this, type, anim_in, overlayAnimation));

        // The header is optional in the layout, unlike the icons and labels below, which are used
        // unchecked.
        if (headerLabel != null) {
            headerLabel.startAnimation(anim_out);
        }

        switch (type) {
            case SCAM:
                scamIcon.startAnimation(animation);
                scamLabel.startAnimation(animation);
                telemarketingIcon.startAnimation(anim_out);
                telemarketingLabel.startAnimation(anim_out);
                acceptableIcon.startAnimation(anim_out);
                acceptableLabel.startAnimation(anim_out);
                break;
            case TELEMARKETING:
                scamIcon.startAnimation(anim_out);
                scamLabel.startAnimation(anim_out);
                acceptableIcon.startAnimation(anim_out);
                acceptableLabel.startAnimation(anim_out);
                break;
            case ACCEPTABLE:
                scamIcon.startAnimation(anim_out);
                scamLabel.startAnimation(anim_out);
                telemarketingIcon.startAnimation(anim_out);
                telemarketingLabel.startAnimation(anim_out);
                acceptableIcon.startAnimation(animation);
                acceptableLabel.startAnimation(animation);
                break;
        }

    }

    /**
     * With no listener set, a selection only animates and reports nothing.
     */
    private void notifyListener(SpamTypeEnum type) {
        if (listener != null)
            listener.onSpamTypeSelected(this, type);
    }

    private void notifyListenerDelayed(SpamTypeEnum type, long delay) {
        // The Handler binds to the calling thread's looper, so the callback runs on the UI thread
        // that handled the click; the delay is in milliseconds.
        new Handler().postDelayed(() -> notifyListenerNow(type), delay);
    }

    private void notifyListenerNow(SpamTypeEnum type) {
        notifyListener(type);
    }


    /**
     * Only overlay mode changes the view right away; the card modes are read later when a type is
     * selected.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        if (DisplayMode.OVERLAY_MODE == displayMode) {
            showOverlay();
        }
    }

    /**
     * A null listener or a layout without the container is ignored, so these setters cannot clear
     * an existing click listener.
     */
    public void setContainerClickListener(View.OnClickListener clickListener) {
        if (clickListener != null && overlayContainer != null) {
            overlayContainer.setOnClickListener(clickListener);
        }
    }

    public void setBannerClickListener(View.OnClickListener clickListener) {
        if (clickListener != null && overlayBanner != null) {
            overlayBanner.setOnClickListener(clickListener);
        }
    }

    public void setListener(SpamReportListener listener) {
        this.listener = listener;
    }

    public CallSpamReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallSpamReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Header and subheader may be absent from a layout, which is why their users check for
        // null.
        headerLabel = (TextView) findViewById(R.id.spam_report_header);
        subheaderLabel = (TextView) findViewById(R.id.spam_report_subheader);

        scamIcon = (ImageView) findViewById(R.id.spam_report_scam_icon);
        scamLabel = (TextView) findViewById(R.id.spam_report_scam_label);
        scamIcon.setOnClickListener(scamClickListener);
        scamIcon.setOnTouchListener(touchListener);

        telemarketingIcon = (ImageView) findViewById(R.id.spam_report_tele_marketing_icon);
        telemarketingLabel = (TextView) findViewById(R.id.spam_report_tele_marketing_label);
        telemarketingIcon.setOnClickListener(telemarketingClickListener);
        telemarketingIcon.setOnTouchListener(touchListener);

        acceptableIcon = (ImageView) findViewById(R.id.spam_report_acceptable_icon);
        acceptableLabel = (TextView) findViewById(R.id.spam_report_acceptable_label);
        acceptableIcon.setOnClickListener(acceptableClickListener);
        acceptableIcon.setOnTouchListener(touchListener);

        overlayIcon = (ImageView) findViewById(R.id.spam_report_flash_icon);

        spinnerView = findViewById(R.id.progress_bar);
        overlayContainer = findViewById(R.id.overlay_container);
        overlayBanner = (OverlayAppNameBanner) findViewById(R.id.overlay_container_banner);
    }

    /**
     * Package-level static accessors let the animation listener classes reach these private views.
     */
    static ImageView getAcceptableIcon(CallSpamReportView view) {
        return view.acceptableIcon;
    }

    static TextView getAcceptableLabel(CallSpamReportView view) {
        return view.acceptableLabel;
    }

    static TextView getSubheaderLabel(CallSpamReportView view) {
        return view.subheaderLabel;
    }

    static TextView getHeaderLabel(CallSpamReportView view) {
        return view.headerLabel;
    }

    static ImageView getScamIcon(CallSpamReportView view) {
        return view.scamIcon;
    }

    static TextView getScamLabel(CallSpamReportView view) {
        return view.scamLabel;
    }

    static ImageView getTelemarketingIcon(CallSpamReportView view) {
        return view.telemarketingIcon;
    }

    static TextView getTelemarketingLabel(CallSpamReportView view) {
        return view.telemarketingLabel;
    }

    static ImageView getOverlayIcon(CallSpamReportView view) {
        return view.overlayIcon;
    }

    static void disableInteractionOf(CallSpamReportView view, View target) {
        view.disableInteraction(target);
    }
}
