/*
 * Base activity for the campaign screens. onCreate asks NorleNorInternal.componentInit whether the
 * SDK is ready and records the answer in sdkReady. When it is ready, onCreate sets the service's
 * activityRunning flag, and onDestroy clears it and notifies the service. init takes the service,
 * campaign store and event manager from a CampaignHost. The log helpers forward to the event
 * manager only when sendLogs is true. sendLogs comes from the launching intent, default true, or
 * from saved state. Any result for request code 100 finishes the activity.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.logger.EventManager;
import com.dorbevex.android.internal.database.CampaignDeleter;

/**
 * Base class for the SDK activities that are initialized with a campaign host.
 */
class FaBaseActivity extends Activity implements FaInternalComponent {

  /**
   * Bundle keys for sendLogs and createdFromDb.
   */
  private static String sendLogsKey = "should_send_logs";
  private static String createdFromDbKey = "is_created_from_db";

  /**
   * Set by init and used only when sdkReady is true.
   */
  private com.dorbevex.android.internal.service.ServiceManager service;

  /**
   * Result of componentInit; subclasses return early from onCreate when it is false.
   */
  protected boolean sdkReady;
  protected boolean sendLogs;
  /**
   * Restored here from saved state; subclasses recompute it from whether a campaign id is present.
   */
  protected boolean createdFromDb;
  protected CampaignDeleter campaignStore;
  protected EventManager logger;


  protected void logMessage(String campaignid, String log) {
    if (sendLogs)
      logger.logCampaignError(campaignid, log);
  }

  /**
   * Forwards to logEvaluationNegative; DialogActivity calls this when the user answers the rating
   * negatively.
   */
  protected void logDebug(String log) {
    if (sendLogs)
      logger.logEvaluationNegative(log);
  }

  protected void logInfo(String identifier) {
    if (sendLogs)
      logger.logEvaluationPositive(identifier);
  }

  protected void logWarning(String identifier) {
    if (sendLogs)
      logger.logEvaluationRate(identifier);
  }

  /**
   * Forwards to logCampaignClosed; subclasses call it from onDestroy.
   */
  protected void logError(String identifier) {
    if (sendLogs)
      logger.logCampaignClosed(identifier);
  }

  protected void logAction(String identifier, String token) {
    if (sendLogs)
      logger.logButtonAction(identifier, token);
  }

  protected void logImpression(String identifier) {
    if (sendLogs)
      logger.logCampaignDisplayed(identifier);
  }

  /**
   * Subclasses call this right after logging a close in onDestroy.
   */
  protected void flushLogs() {
    if (sendLogs)
      logger.flush();
  }

  protected void logResume(String identifier) {
    if (sendLogs)
      logger.logCampaignResumed(identifier);
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void init(CampaignHost host) {
    this.service = host.getServiceManager();
    this.campaignStore = host.getCampaignDeleter();
    this.logger = host.getEventManager();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result for request code 100 ends the activity, after subclasses have updated their own
    // flags.
    if (requestCode == 100) {
      finish();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // When this returns false, service is never used, neither here nor in onDestroy.
    sdkReady = NorleNorInternal.componentInit(this);
    if (!sdkReady) {
      String componentName = getClass().getName();
    } else {
      service.activityRunning.set(true);
    }

    if (savedInstanceState != null) {
      sendLogs = savedInstanceState.getBoolean(sendLogsKey);
      createdFromDb = savedInstanceState.getBoolean(createdFromDbKey);
    } else {
      // Logging is on unless the launching intent turns it off.
      sendLogs = getIntent().getBooleanExtra("should_send_log", true);
    }
    // Called after sendLogs and createdFromDb are set.
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    // activityRunning is cleared and the service notified only when onCreate had set it.
    super.onDestroy();
    if (sdkReady) {
      service.activityRunning.set(false);
      service.onActivityClosed();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(sendLogsKey, sendLogs);
    outState.putBoolean(createdFromDbKey, createdFromDb);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

}
