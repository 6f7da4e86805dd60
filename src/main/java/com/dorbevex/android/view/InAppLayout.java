/*
 * Lays out an in-app campaign page inside a CardView container. The constructor creates the web
 * view for the adapter, wraps it in a card whose colours depend on the campaign type, sizes it by
 * orientation, and applies the option's gravity and padding. When the option has a close button,
 * the constructor also schedules InAppLayoutRemoveListener. The remaining methods handle enter and
 * exit animations, back navigation inside the web view, URL loading, and saving and restoring the
 * web view history under a single Bundle key.
 */
package com.dorbevex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.dorbevex.android.FAWebView;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

public class InAppLayout extends LinearLayout {

    private final FAWebView webView;
    private final CurrentCampaignAdapter campaignAdapter;
    private DisplayOption displayOption;
    /**
     * Starts false and nothing in this class changes it; package access lets other classes in this
     * package set it.
     */
    boolean finished = false;

    public InAppLayout(Context context,
                       boolean landscape,
                       DisplayOption displayOption,
                       CurrentCampaignAdapter adapter,
                       boolean isLightboxTemplate) {
        super(context);
        this.displayOption = displayOption;
        this.campaignAdapter = adapter;
        // The web view must exist before createCardView, which sets its layout params and puts it
        // into the card.
        this.webView = new FAWebView(getContext(), adapter, isLightboxTemplate);

        // Gravity taken from the option's position places the card within this layout.
        setGravity(displayOption.getPosition());
        /*
         * We define the proper type of layout to encompass the web view.
         */
        CardView innerWebViewContainer = createCardView(adapter.getCampaignInAppType());

        innerWebViewContainer.setCardElevation(displayOption.getCloseButtonSize());

        applyLayoutParams(innerWebViewContainer, landscape, displayOption);

        addView(innerWebViewContainer);

        if (displayOption.hasCloseButton()) {
            // The appear time is cast to long milliseconds and posted on a Handler for the
            // constructing thread.
            new Handler().postDelayed(new InAppLayoutRemoveListener(this, innerWebViewContainer), (long) displayOption.getCloseButtonAppearTime());
        }
        // The option's padding is applied as inner padding of this layout, whereas the banner uses
        // the same values as margins.
        setPadding(
                displayOption.getPaddingLeftDp(),
                displayOption.getPaddingTopDp(),
                displayOption.getPaddingRightDp(),
                displayOption.getPaddingBottomDp()
        );
    }

    private CardView createCardView(Campaign.CampaignType type) {
        CardView innerWebViewContainer = new CardView(getContext());

        this.webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // URL campaigns get white on every layer; template campaigns get transparent on every
        // layer so the page's own background shows; other types keep their defaults.
        if (type.equals(Campaign.CampaignType.IN_APP_URL)) {
            this.webView.setBackgroundColor(Color.WHITE);
            innerWebViewContainer.setCardBackgroundColor(Color.WHITE);
            innerWebViewContainer.setBackgroundColor(Color.WHITE);
            setBackgroundColor(Color.WHITE);
        } else if (type.equals(Campaign.CampaignType.IN_APP_TEMPLATE)) {
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            innerWebViewContainer.setCardBackgroundColor(Color.TRANSPARENT);
            innerWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
            setBackgroundColor(Color.TRANSPARENT);
        }

        innerWebViewContainer.addView(webView);
        return innerWebViewContainer;
    }

    private void applyLayoutParams(CardView innerWebViewContainer, boolean landscape, DisplayOption displayOption) {
        ViewGroup.LayoutParams innerWebViewContainerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // In landscape the card fills the layout with square corners. In portrait it takes the
        // option's sizes, for example 300 by 400, and gets the corner radius when the corner type
        // is 0.
        if (!landscape) {
            innerWebViewContainerLayoutParams = new LinearLayout.LayoutParams(
                    displayOption.getSizeHorizontalDp(),
                    displayOption.getSizeVerticalDp());
            // corner type 0 applies the corner radius
            if (displayOption.getCornerType() == 0) {
                innerWebViewContainer.setRadius(displayOption.getCornerRadius());
            }
        }
        innerWebViewContainer.setLayoutParams(innerWebViewContainerLayoutParams);
    }

    public void playEnterAnimation(Context context) {
        Animation animation = displayOption.getEntryAnimation(context);
        if (animation != null) {
            this.startAnimation(animation);
        }
    }

    /**
     * Returns false when the option has no exit animation, so the caller must finish at once; true
     * means the listener will be told when the animation ends.
     */
    public boolean playExitAnimation(Context context, Animation.AnimationListener listener) {
        Animation animation = displayOption.getExitAnimation(context);
        if (animation == null) {
            return false;
        } else {
            animation.setAnimationListener(listener);
            startAnimation(animation);
            return true;
        }
    }

    public CurrentCampaignAdapter getCampaignAdapter() {
        return campaignAdapter;
    }

    /**
     * True when one history step was consumed; false leaves back handling to the caller.
     */
    public boolean goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * savedInstanceState must not be null; a missing history bundle leaves the web view as it is.
     */
    public void restoreState(Bundle savedInstanceState) {
        Bundle webViewHistory = savedInstanceState.getBundle("EXTRA_WEB_VIEW_HISTORY");
        if (webViewHistory != null) {
            this.webView.restoreState(webViewHistory);
        }
    }

    /**
     * The history is nested under "EXTRA_WEB_VIEW_HISTORY", the key restoreState reads.
     */
    public void saveState(Bundle outState) {
        Bundle webViewHistory = new Bundle();
        webView.saveState(webViewHistory);
        outState.putBundle("EXTRA_WEB_VIEW_HISTORY", webViewHistory);
    }
}
