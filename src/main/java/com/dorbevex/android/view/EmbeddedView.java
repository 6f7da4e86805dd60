/*
 * Shows an embedded campaign inline as a card holding one web view. The constructor adds the web
 * view, and init builds the CampaignManager and registers a receiver for the
 * template-download-finished broadcast, which calls refresh. refresh, only while the view is not
 * visible, applies the current embedded campaign or hides the view. onClose plays the exit
 * animation, and onAnimationEnd hides the view and refreshes, so a following campaign can replace
 * the closed one. Detaching from the window unregisters the receiver.
 */
package com.dorbevex.android.view;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.norlenor.internal.FaInternalComponent;
import com.dorbevex.android.FAWebView;
import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.inapp.CampaignManager;
import com.dorbevex.android.internal.util.Logger;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

public class EmbeddedView extends CardView implements CurrentCampaignAdapter, Animation.AnimationListener, FaInternalComponent {
    /**
     * Package-private and static so the receiver class can log through it.
     */
    static final Logger LOGGER = new Logger(EmbeddedView.class);
    private FAWebView webView;
    /**
     * Set by applyCampaign; onClose reads it, so onClose must follow at least one applied
     * campaign.
     */
    private DisplayOption displayOption;
    private CampaignManager campaignManager;
    /**
     * Kept so onDetachedFromWindow can unregister the same instance.
     */
    private EmbeddedView$DownLoadFinishListener finishListener;


    final void refresh() {
        // A visible view keeps its current campaign, and download broadcasts are ignored then;
        // only a hidden view, such as after onAnimationEnd sets GONE, picks up a campaign.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        InAppTemplateCampaign inAppTemplateCampaign = this.campaignManager.getEmbeddedCampaign();
        if (inAppTemplateCampaign != null) {
            LOGGER.debug("EmbeddedView Campaign found");
            applyCampaign(inAppTemplateCampaign, TemplateManager.getTemplatePath(inAppTemplateCampaign.getIdentifier()));
        } else {
            setVisibility(View.GONE);
            LOGGER.debug("EmbeddedView No campaign");
        }
    }


    private void applyCampaign(InAppTemplateCampaign inAppTemplateCampaign, String tempPath) {
        DisplayOption displayOption = inAppTemplateCampaign.getDisplayOption();
        this.displayOption = displayOption;

        // The template path comes from refresh, which derives it from the campaign identifier.
        webView.loadUrl(tempPath);

        // corner type 0 applies the corner radius
        if (displayOption.getCornerType() == 0) {
            this.setRadius(displayOption.getCornerRadius());
        }

        // Full width, height wrapping the page; the option's padding values become margins, and
        // the cast holds because the params were built as LinearLayout.LayoutParams.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) layoutParams).setMargins(
                displayOption.getPaddingLeftDp(),
                displayOption.getPaddingTopDp(),
                displayOption.getPaddingRightDp(),
                displayOption.getPaddingBottomDp());

        this.setLayoutParams(layoutParams);

        // The view is made visible before the entry animation starts, so the animation is seen.
        setVisibility(VISIBLE);
        Animation animation = displayOption.getEntryAnimation(getContext());
        if (animation != null) {
            this.startAnimation(animation);
        }

    }

    @Override
    public String getCampaignIdentifier() {
        Campaign campaign = this.campaignManager.getEmbeddedCampaign();
        return (campaign == null) ? null : campaign.getIdentifier();
    }

    @Override
    public Campaign.CampaignType getCampaignInAppType() {
        return Campaign.CampaignType.EMBEDDED_VIEW;
    }

    @Override
    public void init(CampaignHost host) {
        this.campaignManager = new CampaignManager(host);
        finishListener = new EmbeddedView$DownLoadFinishListener();
        finishListener.embeddedView = this;
        // init must run before refresh or getCampaignIdentifier, since both use the manager it
        // creates.
        getContext().registerReceiver(finishListener, new IntentFilter(TemplateManager.ACTION_DOWNLOAD_FINISHED));
    }


    @Override
    public void onAnimationStart(Animation animation) {
        //Not used.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding first lets refresh pass its visibility check and look up the next campaign.
        setVisibility(GONE);
        refresh();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //Not used.
    }

    @Override
    public void onClose() {
        // The exit animation comes from the most recently applied campaign's option.
        Animation closeAnimation = this.displayOption.getExitAnimation(getContext());
        if (closeAnimation == null) {
            onAnimationEnd(null);
            return;
        }
        this.startAnimation(closeAnimation);
        closeAnimation.setAnimationListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as when init never ran; that exception is swallowed.
        try {
            getContext().unregisterReceiver(finishListener);
            LOGGER.debug("EmbeddedView Unregister");
        } catch (Exception ex) {
            //Nothing to do.
        }
    }

    /**
     * The web view is created with a false flag and becomes the card's only child.
     */
    protected EmbeddedView(Context context) {
        super(context);
        webView = new FAWebView(context, this, false);
        addView(webView);
    }
}
