/*
 * Shows an in-app template campaign in an InAppLayout that loads the campaign's template URL and
 * plays enter and exit animations. The campaign is loaded by id from campaignStore, or as a
 * Parcelable from the intent or saved state. Back and close requests are honoured only when the
 * layout is finished or the campaign has no close button. The exit animation's end then finishes
 * the activity. Each resume schedules the display timeout. The flags backPressed and resultPending
 * decide whether onDestroy logs the campaign as closed.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.internal.service.ServiceManager;
import com.dorbevex.android.internal.util.ActivityUtils;
import com.dorbevex.android.view.InAppLayout;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

public class InAppTemplateActivity extends FaBaseActivity implements CurrentCampaignAdapter, Animation.AnimationListener {

  /**
   * Null when loading failed; onBackPressed then falls back to the default behaviour.
   */
  InAppLayout layout;
  private InAppTemplateCampaign campaign;
  /**
   * Set when a back press leads to closing, and cleared on each resume.
   */
  private boolean backPressed;
  /**
   * Set while saved state is pending, and cleared on resume or when request 100 returns. A close
   * is logged only while it is false.
   */
  private boolean resultPending;
  /**
   * True between onPause and onResume.
   */
  boolean paused;
  /**
   * Stays null when no campaign was loaded, so the timeout check in onResume skips it.
   */
  private DisplayOption displayOption = null;
  private String campaignId = null;

  public static Intent createCampaignIntent(Context context, InAppTemplateCampaign campaign) {
    Intent intent = new Intent(context, InAppTemplateActivity.class);
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
    ServiceManager.prepareIntent(context, intent);
    return intent;
  }

  public static Intent createCampaignIdIntent(Context context, String campaignId) {
    Intent intent = new Intent(context, InAppTemplateActivity.class);
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
    ServiceManager.prepareIntent(context, intent);
    return intent;
  }

  public static void startWithCampaignId(Context context, String campaignId) {
    context.startActivity(createCampaignIdIntent(context, campaignId));
  }

  @Override
  public void finish() {
    super.finish();
    // Turns off the system exit transition, since the layout plays its own exit animation.
    overridePendingTransition(0, 0);
  }

  public String getCampaignIdentifier() {
    return this.campaignId;
  }

  public Campaign.CampaignType getCampaignInAppType() {
    return Campaign.CampaignType.IN_APP_TEMPLATE;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Clears the pending flag before the base class finishes the activity for this request code.
    if (requestCode == 100) {
      resultPending = false;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // This activity is the listener passed to playExitAnimation, so the animation's end closes it.
    finish();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onBackPressed() {
    if (layout == null) {
      super.onBackPressed();
      return;
    }
    // Back first walks the web history. With no history left, the activity closes only if the
    // layout is finished or there is no close button. For example, a close button on an unfinished
    // layout makes back do nothing. When playExitAnimation returns false, the activity finishes at
    // once.
    if (!layout.goBackInWebView() && (layout.isFinished() || !displayOption.hasCloseButton())) {
      backPressed = true;
      if (!layout.playExitAnimation(this, this))
        finish();
    }
  }

  @Override
  public void onClose() {
    if (!displayOption.hasCloseButton() || layout.isFinished()) {
      // Posts CloseRunnable to the main looper, so it runs later on the main thread whichever
      // thread calls onClose.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new CloseRunnable(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!sdkReady)
      return;

    if (savedInstanceState != null) {
      this.campaignId = savedInstanceState
          .getString("com.dorbevex.internal.CAMPAIGN_ID");
    } else {
      this.campaignId = getIntent().getStringExtra(
          "com.dorbevex.internal.CAMPAIGN_ID");
    }

    if (this.campaignId != null) {
      createdFromDb = true;
      // An id takes priority; the campaign is then read from campaignStore and cast to the
      // template type.
      this.campaign = (InAppTemplateCampaign) campaignStore.getCampaign(this.campaignId);
    } else {
      createdFromDb = false;
      if (savedInstanceState != null) {
        this.campaign = savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT");
      } else {
        this.campaign = (InAppTemplateCampaign) getIntent().getParcelableExtra(
            "com.dorbevex.internal.CAMPAIGN_OBJECT");
      }
    }

    if (this.campaign == null) {
      logMessage(this.campaignId, "Unable to create InAppTemplateActivity");
      finish();
    } else {

      // Takes the identifier from the campaign itself, so the Parcelable path also has an id for
      // logging and saving.
      campaignId = campaign.getIdentifier();
      displayOption = this.campaign.getDisplayOption();
      this.layout = new InAppLayout(this, this.campaign.fitsScreen(), displayOption, this, sendLogs);
      setContentView(this.layout);

      // Only a fresh start logs the impression, loads the URL and animates in. After recreation,
      // onRestoreInstanceState hands the saved state to the layout instead.
      if (savedInstanceState == null) {
        logImpression(campaignId);
        // Load the template URL
        layout.loadUrl(this.campaign.getTemplateUrl());
        layout.playEnterAnimation(this);
      }

    }
  }

  @Override
  public void onDestroy() {
    // A close is logged only when a back press closed the activity, no saved state is pending and
    // the SDK is ready.
    if (sdkReady && !resultPending && backPressed) {
      if (logger != null) {
        logError(campaignId);
        flushLogs();
      }
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (layout != null)
      layout.restoreState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (logger != null)
      logResume(campaignId);
    backPressed = false;
    resultPending = false;
    // Posted on every resume; the delay is in milliseconds, and a timeout of 0 or less schedules
    // nothing.
    if (displayOption != null && displayOption.getTimeout() > 0) {
      (new Handler()).postDelayed(new DisplayTimeoutRunnable(this), displayOption.getTimeout());
    }
    paused = false;
    ActivityUtils.configure(this, false);
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (createdFromDb) {
      outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
    } else {
      outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
    }
    if (layout != null)
      layout.saveState(outState);
    // Marks the state as saved, so a destruction that follows is not logged as a user close.
    resultPending = true;
    super.onSaveInstanceState(outState);
  }
}
