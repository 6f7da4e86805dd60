/*
 * Shows a native campaign as an AlertDialog hosted by this activity. onCreate loads the campaign
 * either from campaignStore by id or as a Parcelable from the intent or saved state. onPostResume
 * then builds the dialog once, picking a view by campaign type. Evaluation campaigns have two
 * steps: the rating question (DEFAULT), then a POSITIVE or NEGATIVE follow-up. dialogView is saved
 * so that recreation reopens the same step without logging another impression. The button
 * callbacks report actions through configuration.onInAppNativeAction and usually finish. The
 * resumed flag decides whether onDestroy records a close.
 */
package com.dorbevex.android.internal.activities;

import android.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.norlenor.NorleNor;
import com.norlenor.internal.FaInternalComponent;
import com.dorbevex.android.FAWebView;
import com.dorbevex.android.Themes;
import com.dorbevex.android.internal.CampaignActionInfo;
import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.ClassicCampaign;
import com.dorbevex.android.internal.object.campaigns.EvaluationCampaign;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;
import com.dorbevex.android.internal.service.ServiceManager;
import com.dorbevex.android.internal.util.Logger;
import com.dorbevex.android.view.AppEvaluationSecondView;
import com.dorbevex.android.view.AppEvaluationView;
import com.dorbevex.android.view.NativeInAppView;

public class DialogActivity extends FaBaseActivity implements FaInternalComponent {

  /** The step of an evaluation campaign on screen: the rating question, or the follow-up of an answer. */
  public enum DialogView {
    DEFAULT, POSITIVE, NEGATIVE
  }

  private static final Logger log = new Logger(DialogActivity.class);

  /**
   * When non-null, the campaign came from campaignStore, and only this id is saved in the instance
   * state.
   */
  private String campaignId;
  private Campaign campaign;
  private NorleNor.Configuration configuration;

  /**
   * Evaluation step currently on screen. It is saved under EXTRA_DIALOG_VIEW_STATE and restored in
   * onCreate.
   */
  private DialogView dialogView = DialogView.DEFAULT;
  /**
   * True after recreation from saved state; it stops displayCampaign from logging a second
   * impression.
   */
  private boolean restoredFromState = false;
  /**
   * Set in onResume, and when request 100 returns for an evaluation campaign. It is cleared by
   * onButtonClicked and onSaveInstanceState. onDestroy logs a close only while it is true.
   */
  private boolean resumed;
  /**
   * Null until the first display; onPostResume relies on that to build the dialog only once per
   * activity instance.
   */
  public AlertDialog dialog;

  /**
   * Pairs the current campaign's identifier and name with an action id such as "inapp.close". It
   * needs campaign to be loaded.
   */
  private NorleNor.ActionInfo createActionInfo(String identifier) {
    CampaignActionInfo actionInfo = new CampaignActionInfo(campaign.getIdentifier(), identifier);
    actionInfo.setCampaignName(campaign.getName());
    return actionInfo;
  }

  private void displayCampaign(Campaign campaign, DialogView dialogView) {
    log.d("Dialog Activity #displayCampaignDialog  " + " " + campaign.getType().name());
    // Only classic and evaluation campaigns are shown. Any other type finishes here and returns
    // before the impression is logged.
    if (campaign instanceof ClassicCampaign) {
      ClassicCampaign classicCampaign = (ClassicCampaign) campaign;
      showClassicDialog(classicCampaign);
    } else if (campaign instanceof EvaluationCampaign) {
      switch (dialogView) {
        case DEFAULT:
          showEvaluationDialog((EvaluationCampaign) campaign);
          break;
        case POSITIVE:
        case NEGATIVE:
          showEvaluationSecondDialog((EvaluationCampaign) campaign, dialogView);
          break;
      }
    } else {
      log.e("Not a native campaign, will not be displayed");
      finish();
      return;
    }
    // Logs the impression only on first display, not when the dialog is rebuilt after recreation.
    if (!restoredFromState)
      logImpression(campaign.getIdentifier());
  }

  private void showClassicDialog(ClassicCampaign campaign) {
    AlertDialog.Builder regularDialog = createDialogBuilder();

    regularDialog
        .setView(new NativeInAppView(this, campaign));

    configureDialog(regularDialog);
    dialog = regularDialog.create();
    dialog.show();
  }

  private void showEvaluationSecondDialog(EvaluationCampaign evaluationDialog,
                                          DialogView secondDialog) {
    AlertDialog.Builder evaluationSecondDialog = createDialogBuilder();
    evaluationSecondDialog
        .setView(new AppEvaluationSecondView(this, evaluationDialog, secondDialog));
    configureDialog(evaluationSecondDialog);
    dialog = evaluationSecondDialog.create();
    dialog.show();
    // Recorded after showing, so a later save reopens the follow-up step rather than the rating
    // question.
    dialogView = secondDialog;
  }

  private void showEvaluationDialog(EvaluationCampaign campaign) {
    AlertDialog.Builder evaluationDialog = createDialogBuilder();
    evaluationDialog
        .setView(new AppEvaluationView(this, campaign));
    configureDialog(evaluationDialog);
    dialog = evaluationDialog.create();
    dialog.show();
  }

  private AlertDialog.Builder createDialogBuilder() {
    int themeId = Themes.dialogTheme;
    // Wraps this activity in Themes.dialogTheme so every dialog builder is styled with that theme.
    return new AlertDialog.Builder(new ContextThemeWrapper(DialogActivity.this, themeId));
  }

  private int resolveThemeId() throws IllegalAccessException, NoSuchFieldException {
    // Looks up android.R.style.Theme_Holo_Light_Panel by reflection. Lookup failures propagate to
    // onCreate, which logs them.
    return (Integer) R.style.class.getDeclaredField("Theme_Holo_Light_Panel").get(null);
  }

  public static Intent createCampaignIdIntent(Context context, String campaignId) {
    Intent intent = new Intent(context, DialogActivity.class);
    // The receiving onCreate treats a present id as a request to load the campaign from
    // campaignStore.
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
    ServiceManager.prepareIntent(context, intent);
    return intent;
  }

  public static Intent createCampaignIntent(Context context, Campaign campaign) {
    Intent intent = new Intent(context, DialogActivity.class);
    // Passes the whole campaign as a Parcelable; this is used when there is no id.
    intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
    ServiceManager.prepareIntent(context, intent);
    return intent;
  }

  private void configureDialog(AlertDialog.Builder builder) {

    // Non-cancelable, so the back key does not cancel the dialog on its own; key events go to
    // DialogKeyListener instead.
    builder.setCancelable(false);
    builder.setOnKeyListener(new DialogKeyListener(this));
  }

  public void onButtonClicked(CampaignButton button) {
    // open reports whether the button started an action. If it did not, the activity finishes.
    // resumed is cleared so that onDestroy does not count this as a close.
    boolean actionOpened = button.open(this);
    logAction(campaign.getIdentifier(), button.getIdentifier());
    configuration.onInAppNativeAction(button.createActionInfo(campaign));
    resumed = false;
    if (!actionOpened)
      finish();
  }

  @Override
  public void finish() {
    // Dismisses the dialog so its window is not left attached to the finishing activity.
    if (dialog != null)
      dialog.dismiss();
    super.finish();
  }

  @Override
  public void init(CampaignHost campaignHost) {
    super.init(campaignHost);
    // The button callbacks below use configuration, so init must run before any of them.
    this.configuration = campaignHost.getConfiguration();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For an evaluation campaign, returning from request 100 marks the activity resumed, so the
    // close is logged. The base class then finishes the activity for this code.
    if (requestCode == 100 && campaign instanceof EvaluationCampaign) {
      resumed = true;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setTheme(resolveThemeId());
    } catch (Exception e) {
      log.error("cannot set app theme", e);
    }

    // Without the SDK nothing is loaded, and with campaign left null, onPostResume shows nothing.
    if (!sdkReady)
      return;

    if (savedInstanceState != null) {
      restoredFromState = true;
      String stateDialogView = savedInstanceState.getString("EXTRA_DIALOG_VIEW_STATE",
          DialogView.DEFAULT.name());
      // Only names written by onSaveInstanceState are expected here; valueOf throws on any other
      // string.
      dialogView = DialogView.valueOf(stateDialogView);
      this.campaignId = savedInstanceState
          .getString("com.dorbevex.internal.CAMPAIGN_ID");
    } else {
      this.campaignId = getIntent().getStringExtra(
          "com.dorbevex.internal.CAMPAIGN_ID");
    }

    // An id takes priority over a Parcelable campaign.
    if (campaignId != null) {
      createdFromDb = true;
    } else {
      createdFromDb = false;
    }
    if (createdFromDb) {
      campaign = campaignStore.getCampaign(campaignId);
    } else {
      if (savedInstanceState != null) {
        campaign = savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT");
      } else {
        campaign = getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT");
      }
    }

    // Both a missing store entry and a missing Parcelable end here: the failure is logged and the
    // activity closes.
    if (campaign == null) {
      logMessage(campaignId, "Unable to create DialogActivity");
      finish();
    }
  }

  @Override
  public void onDestroy() {
    if (sdkReady) {
      // A close is logged only if the SDK is ready, a campaign was loaded, the logger exists and
      // resumed is still true. For example, after onButtonClicked clears resumed, no close is
      // logged.
      if (campaign != null && resumed && logger != null) {
        logError(campaign.getIdentifier());
        flushLogs();
      }
    }
    if (dialog != null)
      dialog.dismiss();
    super.onDestroy();
  }


  @Override
  protected void onPostResume() {
    super.onPostResume();
    // After recreation dialog is null again, so the dialog is rebuilt with the restored
    // dialogView.
    if (dialog == null) {
      if (campaign != null) {
        displayCampaign(campaign, dialogView);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (campaign != null && logger != null) {
      logResume(campaign.getIdentifier());
    }
    resumed = true;
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves the id or the Parcelable, matching how the campaign was loaded. resumed is cleared so
    // a destruction that follows the save is not logged as a close.
    if (createdFromDb) {
      outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
    } else {
      outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
    }
    outState.putString("EXTRA_DIALOG_VIEW_STATE", dialogView.name());
    resumed = false;
    super.onSaveInstanceState(outState);
  }

  /**
   * The close and dismiss buttons both report "inapp.close".
   */
  public void onCloseButtonClicked() {
    configuration.onInAppNativeAction(createActionInfo(
        "inapp.close"));
    finish();
  }

  public void onDismissButtonClicked() {
    configuration.onInAppNativeAction(createActionInfo(
        "inapp.close"));
    finish();
  }

  public void onNegativeClicked() {
    configuration.onInAppNativeAction(createActionInfo(
        "inapp.negative"));
    finish();
  }

  public void onPositiveClicked() {
    configuration.onInAppNativeAction(createActionInfo(
        "inapp.positive"));
    finish();
  }

  /**
   * Replaces the rating dialog with the negative follow-up and logs the negative answer through
   * the base class.
   */
  public void onEvaluationNegative(EvaluationCampaign evaluationDialog) {
    dialog.dismiss();
    logDebug(evaluationDialog.getIdentifier());
    showEvaluationSecondDialog(evaluationDialog, DialogView.NEGATIVE);
  }

  public void onEvaluationPositive(EvaluationCampaign evaluationDialog) {
    dialog.dismiss();
    logInfo(evaluationDialog.getIdentifier());
    showEvaluationSecondDialog(evaluationDialog, DialogView.POSITIVE);
  }

  /**
   * The activity stays open when the store page opened. It finishes only when that failed, and the
   * rate action is reported either way.
   */
  public void onRateClicked(EvaluationCampaign evaluationDialog) {
    boolean openTheStore = FAWebView.openAppStore(this);
    logWarning(evaluationDialog.getIdentifier());
    configuration.onInAppNativeAction(createActionInfo(
        "inapp.rate"));
    if (!openTheStore) {
      log.e("Couldn't open the App page on the Store");
      finish();
    }
  }
}
