/*
 * Shows a banner campaign as a card laid over the activity's window content. init builds the
 * CampaignManager. displayBanner then marks the campaign displayed, builds a fresh BannerView that
 * shares that manager, loads the template page into a web view and adds the card with size,
 * gravity, margins, an entry animation and an optional timeout. onClose plays the exit animation,
 * and onAnimationEnd hides the banner and, while the activity is alive, shows the next banner
 * campaign the manager returns.
 */
package com.dorbevex.android.view;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.norlenor.internal.FaInternalComponent;
import com.dorbevex.android.FAWebView;
import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.inapp.CampaignManager;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

public class BannerView extends CardView implements CurrentCampaignAdapter, Animation.AnimationListener, FaInternalComponent {

    /**
     * Activity the banner was added to; onAnimationEnd checks it for null and for finishing before
     * showing another campaign.
     */
    private final Activity activity;
    private final DisplayOption displayOption;

    /**
     * Set by init, or copied from the creating view in displayBanner; showCampaign and
     * getCampaignIdentifier need it set first.
     */
    private CampaignManager campaignManager;

    /**
     * Private, so within this code new banners are built only by displayBanner.
     */
    private BannerView(Activity nullableActivity, DisplayOption displayOption) {
        super(nullableActivity);
        this.activity = nullableActivity;
        this.displayOption = displayOption;
    }

    private void loadContent(String url, DisplayOption displayOption) {
        // The banner itself is the CurrentCampaignAdapter handed to the web view.
        FAWebView fawv = new FAWebView(getContext(), this, true);
        fawv.setBackgroundColor(displayOption.getColor());
        fawv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fawv.loadUrl(url);
        addView(fawv);
    }

    private void showCampaign(Activity activity) {
        InAppTemplateCampaign bannerCampaign = campaignManager.getBannerCampaign();
        if (bannerCampaign != null) {
            // The page to load is the local template path that TemplateManager derives from the
            // campaign identifier.
            displayBanner(activity, bannerCampaign, TemplateManager.getTemplatePath(bannerCampaign.getIdentifier()));
        }
    }

    private void displayBanner(Activity activity, InAppTemplateCampaign inAppTemplateCampaign, String tempPath) {
        if (activity != null && inAppTemplateCampaign != null) {
            DisplayOption displayOption = inAppTemplateCampaign.getDisplayOption();
            // The campaign is marked displayed before its view is built and added.
            campaignManager.markDisplayed(inAppTemplateCampaign);

            // A new view is built rather than reusing this one, and it gets the same manager so
            // its own close handling can fetch the next banner.
            BannerView bannerView = new BannerView(activity, displayOption);
            bannerView.campaignManager = campaignManager;

            bannerView.loadContent(tempPath, displayOption);

            // Values below 1 fall back: a width of 0 becomes MATCH_PARENT and a height of 0
            // becomes WRAP_CONTENT, while a width of 320 is passed through unchanged.
            int sizeHorizontal = displayOption.getSizeHorizontalDp() < 1 ? ViewGroup.LayoutParams.MATCH_PARENT : displayOption.getSizeHorizontalDp();
            int sizeVertical = displayOption.getSizeVerticalDp() < 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : displayOption.getSizeVerticalDp();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeHorizontal, sizeVertical);
            layoutParams.gravity = displayOption.getPosition();

            // corner type 0 applies the corner radius
            if (displayOption.getCornerType() == 0) {
                bannerView.setRadius(displayOption.getCornerRadius());
            }

            // The option's padding values become outer margins of the card inside the window
            // content.
            layoutParams.setMargins(
                    displayOption.getPaddingLeftDp(),
                    displayOption.getPaddingTopDp(),
                    displayOption.getPaddingRightDp(),
                    displayOption.getPaddingBottomDp());


            activity.getWindow().addContentView(bannerView, layoutParams);

            Animation animation = displayOption.getEntryAnimation(activity);
            if (animation != null) {
                bannerView.startAnimation(animation);
            }
            if (displayOption.getTimeout() > 0) {
                // The timeout is used as postDelayed milliseconds; a value of 0 or less keeps the
                // banner until it is closed another way.
                new Handler().postDelayed(new BannerRemoveListener(this, bannerView), displayOption.getTimeout());
            }

        }
    }

    @Override
    public String getCampaignIdentifier() {
        Campaign campaign = campaignManager.getBannerCampaign();
        // Null when the manager currently has no banner campaign.
        return (campaign == null) ? null : campaign.getIdentifier();
    }

    @Override
    public Campaign.CampaignType getCampaignInAppType() {
        return Campaign.CampaignType.BANNER_VIEW;
    }

    @Override
    public void init(CampaignHost host) {
        this.campaignManager = new CampaignManager(host);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //Not used.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The banner is hidden first, then the next campaign, if any, is shown as a new view.
        setVisibility(GONE);
        if (activity != null && !activity.isFinishing()) {
            showCampaign(activity);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //Not used.
    }

    @Override
    public void onClose() {
        Animation closeAnimation = this.displayOption.getExitAnimation(activity);
        if (closeAnimation == null) {
            // With no exit animation, the banner goes straight through the end-of-animation path,
            // which ignores its null argument.
            onAnimationEnd(null);
            return;
        }
        this.startAnimation(closeAnimation);
        closeAnimation.setAnimationListener(this);
    }
}
