/*
 * Shows an in-app URL campaign's content page in a full-screen InAppLayout with no title bar. The
 * campaign is loaded by id from campaignStore, or as a Parcelable from the intent or saved state.
 * Its content URL is loaded only on a fresh start, and web state is saved and restored through the
 * layout. Back walks the web history and then finishes, while onClose finishes directly.
 * backPressed and resultPending decide whether onDestroy logs the campaign as closed.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppUrlCampaign;
import com.dorbevex.android.internal.service.ServiceManager;
import com.dorbevex.android.internal.util.ActivityUtils;
import com.dorbevex.android.view.InAppLayout;
import com.dorbevex.android.webview.CurrentCampaignAdapter;

/**
 * Activity displaying the web page of an in-app URL campaign.
 */

public class InAppUrlActivity extends FaBaseActivity implements CurrentCampaignAdapter {

  private InAppLayout layout;
  private InAppUrlCampaign campaign;
  private boolean backPressed;
  private boolean resultPending;
  private String campaignId = null;

  /**
   * Puts only the identifier in the intent; onCreate then reloads the campaign from campaignStore.
   */
  public static void putCampaignId(Intent intent, InAppUrlCampaign campaign) {
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaign.getIdentifier());
  }

  public static Intent createCampaignIdIntent(Context context, InAppUrlCampaign campaign) {
    Intent intent = new Intent(context, InAppUrlActivity.class);
    InAppUrlActivity.putCampaignId(intent, campaign);
    ServiceManager.prepareIntent(context, intent);
    return intent;
  }

  public static Intent createCampaignIntent(Context context, InAppUrlCampaign campaign) {
    Intent intent = new Intent(context, InAppUrlActivity.class);
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
    ServiceManager.prepareIntent(context, intent);
    return intent;
  }

  public String getCampaignIdentifier() {
    return this.campaignId;
  }

  public Campaign.CampaignType getCampaignInAppType() {
    return Campaign.CampaignType.IN_APP_URL;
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
  public void onBackPressed() {
    // When the web view has no page to go back to, the back press closes the activity and is
    // marked for close logging.
    if (!layout.goBackInWebView()) {
      backPressed = true;
      finish();
    }
  }

  @Override
  public void onClose() {
    this.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requested before any content view is set, which Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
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
      // An id takes priority; the campaign is then read from campaignStore and cast to the URL
      // type.
      this.campaign = (InAppUrlCampaign) campaignStore.getCampaign(this.campaignId);
    } else {
      createdFromDb = false;
      if (savedInstanceState != null) {
        this.campaign = savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT");
      } else {
        this.campaign = (InAppUrlCampaign) getIntent().getParcelableExtra(
            "com.dorbevex.internal.CAMPAIGN_OBJECT");
      }
    }

    if (this.campaign == null) {
      logMessage(this.campaignId, "Unable to create InAppUrlActivity");
      finish();
    } else {
      // Takes the identifier from the campaign, so the Parcelable path also has an id for logging
      // and saving.
      campaignId = campaign.getIdentifier();
      // The layout always fits the screen here, unlike template campaigns, which pass
      // fitsScreen().
      this.layout = new InAppLayout(this, true, campaign.getDisplayOption(), this, sendLogs);
      setContentView(layout);

      // Only a fresh start logs the impression and loads the URL; after recreation the saved web
      // state is restored instead.
      if (savedInstanceState == null) {
        logImpression(campaignId);
        // Load the campaign URL
        layout.loadUrl(this.campaign.getContentUrl());
      }

    }
  }

  @Override
  public void onDestroy() {
    // A close is logged only when a back press finished the activity, no saved state is pending
    // and the SDK is ready.
    if (sdkReady && !resultPending && backPressed) {
      if (logger != null) {
        logError(campaignId);
        flushLogs();
      }
    }
    super.onDestroy();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    layout.restoreState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (logger != null)
      logResume(campaignId);
    backPressed = false;
    ActivityUtils.configure(this, false);
    resultPending = false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    if (createdFromDb) {
      outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
    } else {
      outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
    }
    layout.saveState(outState);
    // Marks the state as saved, so a destruction that follows is not logged as a user close.
    resultPending = true;
    super.onSaveInstanceState(outState);
  }
}
