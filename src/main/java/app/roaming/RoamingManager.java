package app.roaming;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import com.orange.phone.DialerApp;
import com.orange.phone.DialerApplication;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.database.BlockedNumberStore;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.UiUtil;

import java.util.Locale;

/**
 * Singleton that persists the roaming and blocked-country state in preferences and mirrors each
 * stored value in a field.
 */
public class RoamingManager extends PreferencesStore {

  private static RoamingManager instance;

  private String lastVisitedCountry;
  private boolean inRoaming;
  private boolean bannerClosed;

  /**
   * Restores the persisted state. These keys must match the ones the setters write.
   */
  private RoamingManager(Context context) {
    super(context);
    bannerClosed = readBoolean("BannerHasBeenClosed", false);
    inRoaming = readBoolean("WasInRoaming", false);
    lastVisitedCountry = readString("lastVisitedBlockedCountrySeen", null);
  }

  public static void clearStaleCountry() {
    // Reset the stored last visited blocked country once it is no longer blocked
    RoamingManager storedRoamingManager = RoamingManager.getInstance(DialerApp.getInstance().getContext());
    String lastVisitedCountry = storedRoamingManager.getLastVisitedCountry();
    if (lastVisitedCountry != null) {
      BlockedNumberStore blockedCountryNumbers = BlockedNumberStore.getInstance();
      // Clearing the country means a later visit, if the country is blocked again, triggers a
      // fresh warning.
      if (!blockedCountryNumbers.isCountryBlocked(lastVisitedCountry)) {
        new StringBuilder().append("Reset last visited locked country: ").append(lastVisitedCountry);
        storedRoamingManager.setLastVisitedCountry(null);
      }
    }
  }

  private boolean isLastVisitedCountry(String isoCountryCode) {
    String lastVisitedCountry = this.lastVisitedCountry;
    // A null stored country means no country counts as last visited.
    return lastVisitedCountry != null && lastVisitedCountry.equals(isoCountryCode);
  }

  public static RoamingManager getInstance(Context context) {
    if (instance == null) {
      // Uses the application context so the long-lived singleton holds on to no Activity.
      instance = new RoamingManager(context.getApplicationContext());
    }
    return instance;
  }

  /* -----------------------------------------------------------------------------------------
   * Business logic
   * ----------------------------------------------------------------------------------------- */

  /**
   * Updates the roaming status for the given context and returns whether the roaming banner
   * should be shown.
   */
  public boolean updateRoaming(Context context) {
    // Any failed check leaves this false: no network, no roaming, no manager or permission, or no
    // valid data subscription.
    boolean isDefaultDataSubscriptionInRoaming = false;
    // Check device is connected
    if (NetworkUtils.isNetworkConnected(context)) {
      // Check device is in roaming
      if (NetworkUtils.isRoaming(context)) {
        SubscriptionManager subscriptionManager =
                context.getSystemService(SubscriptionManager.class);
        if (subscriptionManager != null
                && PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
          int subscriptionIdForData = DeviceUtils.getDefaultDataSubId(subscriptionManager);
          // Check we have a valid subscription
          if (subscriptionIdForData != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            SubscriptionInfo subscriptionInfoForData =
                    subscriptionManager.getActiveSubscriptionInfo(subscriptionIdForData);
            if (subscriptionInfoForData != null) {
              // Check that the device is really in a cross-border case
              isDefaultDataSubscriptionInRoaming =
                      PhoneNumberCountryUtils.isCrossBorderForSubscription(context, subscriptionInfoForData);
            }
          }
        }
      }
    }

    // Leaving roaming re-arms the banner so that it shows again the next time roaming starts.
    if (inRoaming && !isDefaultDataSubscriptionInRoaming) {
      // Roaming deactivated, reset banner closed status
      setBannerClosed(false);
    }
    // This is persisted on every call, so the next call can detect a leave-roaming transition even
    // after a restart.
    setInRoaming(isDefaultDataSubscriptionInRoaming);

    // Banner is visible if device is currently in roaming with its default data subscription
    // and if the user has not already closed the banner.
    return !bannerClosed && isDefaultDataSubscriptionInRoaming;
  }

  public void scheduleBlockedCountryCheck() {
    // Runs on the application executor, off the calling thread.
    DialerApplication.getExecutor().execute(this::warnIfVisitingBlockedCountry);
  }

  private void warnIfVisitingBlockedCountry() {
    DialerApp oDialer = DialerApp.getInstance();
    Context context = oDialer.getContext();

    // Verify if device is in roaming
    if (!NetworkUtils.isRoaming(context)) return;

    // Get the country
    String mcc = PhoneNumberCountryUtils.getMccFromOperator(context);
    // Without an operator MCC the country is unknown, so the stored state is left untouched.
    if (TextUtils.isEmpty(mcc)) return;
    String isoCountryCode = PhoneNumberCountryUtils.getRegionForMcc(mcc);

    boolean isLastVisitedCountry = isLastVisitedCountry(isoCountryCode);
    boolean isCountryBlocked = BlockedNumberStore.getInstance().isCountryBlocked(isoCountryCode);

    // A country that is not blocked clears the stored one, but only if it is the same country.
    if (!isCountryBlocked) {
      // Reset last visited country once the user left the country
      if (isLastVisitedCountry) setLastVisitedCountry(null);
      return;
    }

    // Do not notify last visited country, always notify other
    if (!isLastVisitedCountry) {
      // The last visited country is only stored when the user confirms the dialog. Until then,
      // every check for that country broadcasts again. setPackage limits delivery to this app.
      Intent warnIntent = new Intent("ACTION_WARN_VISITING_BLOCKED_COUNTRY").setPackage(oDialer.getPackageName());
      warnIntent.putExtra("EXTRA_WARN_VISITING_BLOCKED_COUNTRY", isoCountryCode);
      context.sendBroadcast(warnIntent);
      new StringBuilder().append("Broadcast intent action=ACTION_WARN_VISITING_BLOCKED_COUNTRY country=").append(isoCountryCode);
    }
  }

  public ConfirmDialog showBlockedCountryDialog(Activity activity, String isoCountryCode) {
    // An empty language makes getDisplayCountry return just the country name, in the default
    // locale.
    Locale locale = new Locale("", isoCountryCode);
    String countryName = locale.getDisplayCountry();

    new StringBuilder().append("Visiting a blocked country: isoCC=").append(isoCountryCode).append(" Blocked country=").append(countryName);

    // Not cancelable: the only way out is OK, which records the country and opens the dialer. The
    // message takes the country name twice.
    ConfirmDialog dialog = new AlertDialogBuilder(activity)
            .setTitle(activity.getString(R.string.warn_visiting_blocked_country_dialog_title))
            .setMessage(activity.getString(R.string.warn_visiting_blocked_country_dialog_message, countryName, countryName))
            .setPositiveButton(R.string.ok, () -> {
              blockCountryAndOpenDialer(isoCountryCode, activity);
            })
            .setCancelable(false)
            .build();

    dialog.show();
    return dialog;
  }

  /**
   * Records the country before launching, so later checks stay silent for it whatever the dialer
   * does next.
   */
  private void blockCountryAndOpenDialer(String isoCountry, Activity activity) {
    // Remember this blocked country
    this.setLastVisitedCountry(isoCountry);
    // Open dialer asking it to block the country
    Intent openDialer = new Intent(activity, DialtactsActivity.class);
    openDialer.setAction(Intent.ACTION_VIEW);
    openDialer.putExtra("block_country", true);
    UiUtil.startActivityForResultQuietly(activity, openDialer);
  }

  /* -----------------------------------------------------------------------------------------
   * Getters & Setters
   * ----------------------------------------------------------------------------------------- */

  /** Stores whether the banner has been manually closed by the user. */
  public void setBannerClosed(boolean hasBeenClosed) {
    // The preference is written first; updateRoaming reads the field.
    writeBoolean("BannerHasBeenClosed", hasBeenClosed);
    bannerClosed = hasBeenClosed;
  }

  public String getLastVisitedCountry() {
    return lastVisitedCountry;
  }

  public void setLastVisitedCountry(String isoCountry) {
    writeString("lastVisitedBlockedCountrySeen", isoCountry);
    lastVisitedCountry = isoCountry;
  }

  /** Stores whether the device was in roaming. */
  private void setInRoaming(boolean wasInRoaming) {
    writeBoolean("WasInRoaming", wasInRoaming);
    inRoaming = wasInRoaming;
  }

  @Override
  protected String getPrefsName() {
    // This is the preferences file name; changing it drops all stored roaming state.
    return "RoamingManager";
  }
}
