/*
 * Main dialer screen. It hosts a tabbed CallLogHost fragment, a search fragment created on demand,
 * the SphereActionBarController toolbar and a floating action button. onNewIntent passes each
 * intent through a chain of handlers, and the first handler that claims the intent ends
 * processing. Several pending flags are set by callbacks, broadcasts or public request methods and
 * acted on in onResume. inRegularSearchUi and the action bar mode decide whether the search
 * fragment and the floating button are shown. Speed dial drags go from SpeedDialDragLayout into
 * onSpeedDialDrag, then to the drag manager and the speed dial fragment, while the action bar's
 * remove mode provides the drop target.
 */
package com.orange.phone;

import speeddial.SpeedDialDragListener;
import speeddial.SpeedDialDragManager;
import speeddial.SpeedDialDragManagerOwner;
import speeddial.SpeedDialViewHolder;

import tracking.AnalyticsExtras;

import model.SuggestedCallsLoader;

import app.snackbar.SnackbarHelper;
import app.roaming.RoamingManager;
import app.block.BlockHelper;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import app.notification.NotificationSettingsHelper;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.UpdateInfo;
import app.remote.multiservice.UpdateListener;
import themes.manager.ThemeManager;
import overlay.tracking.OverlayModeSettings;
import companion.plugin.CompanionPluginRegistry;
import caller.photo.ContactLookupHelper;
import device.DeviceCapabilities;
import dialer.DefaultDialerManager;
import share.ShareIntents;
import lookup.ContactLookupContext;
import picker.PhoneNumberPickerListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.orange.incallui.CallList;
import com.orange.phone.actionbar.ActionBarController;
import com.orange.phone.actionbar.ActionBarHost;
import com.orange.phone.actionbar.ActionBarListener;
import com.orange.phone.actionbar.ActionBarSearchModeLayout;
import com.orange.phone.actionbar.SphereActionBarController;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.calllog.CallLogAdapter;
import com.orange.phone.calllog.CallLogFragment;
import com.orange.phone.calllog.CallLogViewContract;
import com.orange.phone.calllog.PhoneCallDetails;
import com.orange.phone.calllog.VoicemailAdapter;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.contact.contactcard.ContactCardActivity;
import com.orange.phone.dialpad.DialpadActivity;
import com.orange.phone.firstuse.SlideShowActivity;
import com.orange.phone.firstuse.TrackingUserConsentActivity;
import com.orange.phone.interactions.InteractionHelper;
import com.orange.phone.list.CallLogHost;
import com.orange.phone.list.ListsFragmentListener;
import com.orange.phone.list.search.ODRegularSearchFragment;
import com.orange.phone.news.OrangeNewsActivity;
import com.orange.phone.onboarding.OnBoardingActivity;
import com.orange.phone.settings.CorrespondentNumberHelper;
import com.orange.phone.settings.DefaultAppProblemManager;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.DialerSettingsActivity;
import com.orange.phone.settings.StartScreenTabs;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.dualsim.DualSimExperienceOnboardingActivity;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.settings.helpAndFeedback.DialerHelpActivity;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.MultiServiceService;
import com.orange.phone.shortcuts.ShortcutTask;
import com.orange.phone.sim.SimStateManager;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.spam.SpamProtectionNotificationManager;
import com.orange.phone.spam.SpamProtectionSettings;
import com.orange.phone.speeddial.SpeedDialAdapter;
import com.orange.phone.speeddial.SpeedDialDragLayout;
import com.orange.phone.speeddial.RemoveModeLayout;
import com.orange.phone.sphere.OverlayProgressBarActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.suggestedcalls.SuggestedCallsManager;
import com.orange.phone.themes.activity.ThemesHelper;
import com.orange.phone.util.AccessibilityInfo;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.BadgeUpdater;
import com.orange.phone.util.DeviceInfo;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.IntentLauncher;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.SphereAccountUtils;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.VisualVoicemailUtil;
import com.orange.phone.widget.FloatingButtonAnimator;
import com.orange.phone.widget.ODPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

/**
 * Main activity hosting the favorites / call log tabs and the search UI, together with
 * the toolbar, the floating action button and the speed dial remove mode.
 */
public class DialtactsActivity extends TransactionSafeActivity
        implements View.OnClickListener,
        ListsFragmentListener,
        contactlist.ContactClickListener,
        SpeedDialDragListener,
        SpeedDialDragManagerOwner,
        PhoneNumberPickerListener,
        PopupMenu.OnMenuItemClickListener,
        ViewPager.OnPageChangeListener,
        ActionBarListener {

    /**
     * Log tag used only by the unexpected-click branch in onClick.
     */
    private static final String TAG = DialtactsActivity.class.getSimpleName();
    /**
     * Found in onCreate and given this activity; onBackPressed also uses it as the view whose
     * keyboard is hidden when search closes.
     */
    private SpeedDialDragLayout speedDialDragLayout;
    /**
     * Assigned only in onAttachFragment, so it stays null until openSearchUi first adds the
     * fragment tagged "search".
     */
    private ODRegularSearchFragment searchFragment;
    /**
     * Tab host added with tag "favorites" on a fresh create; after a restore, onAttachFragment
     * picks up the restored instance. Almost every use is null-checked because callbacks can run
     * before attachment.
     */
    private CallLogHost favoritesFragment;
    /**
     * Set to true at the end of a successful onSaveInstanceState and cleared in onResume and
     * onNewIntent. While it is true, openSearchUi and onBackPressed return early so no fragment
     * transaction runs after state is saved.
     */
    private boolean stateSaved;
    /**
     * True while the search fragment is shown. It hides the floating button, it is saved as
     * "in_regular_search_ui", and after a restore it makes setupToolbar enter search mode.
     */
    private boolean inRegularSearchUi;
    /**
     * Set when a contact or number is picked from search; onPause then leaves search mode so the
     * user returns to the tabs.
     */
    private boolean pendingSearchRefresh;
    /**
     * Set by requestDialpadLaunch; onResume opens the dialpad without animation and clears it.
     */
    private boolean pendingDialpadLaunch;
    /**
     * Set when the dialpad is opened from the floating button; onResume shows the button again
     * with a 300 ms animation and clears the flag.
     */
    private boolean pendingFabAnimation;
    /**
     * Set by requestSearchOpen; onResume reacts by starting the dialpad with shouldGoToEmergency
     * set to true, then clears it.
     */
    private boolean pendingSearchOpen;
    /**
     * Set by the call-started broadcast or the static setter. onResume clears it only after it
     * actually exits search mode, so it stays set until search mode is active on a resume.
     */
    private boolean pendingSearchClose;
    /**
     * True on every onCreate unless restored state says otherwise; onResume clears it after
     * handleShowTabIntent has used it to pick the start tab.
     */
    private boolean firstLaunch;
    /**
     * Set by recreate() and carried through the saved bundle. The restored value makes onCreate
     * schedule the multi-service check again, and it is cleared at the end of onCreate.
     */
    private boolean isActivityRestarting;
    /**
     * Text to put into the search view the next time onCreateOptionsMenu runs; it is cleared once
     * applied.
     */
    private String pendingSearchText;
    /**
     * Last query applied; onSearchQueryChanged returns early when the new text equals it, which
     * avoids repeating work for the same string.
     */
    private String searchQuery;
    /**
     * Drag manager handed over through attachDragManager; cancelSpeedDialDrag and onSpeedDialDrag
     * skip it while it is null.
     */
    private SpeedDialDragManager dragHandler;
    /**
     * Drop target returned by enterRemoveMode in onItemHovered; onTypeChanged and onDragMoved use
     * it while a drag is in progress.
     */
    private RemoveModeLayout removeModeLayout;
    private ActionBarHost actionBarController;
    private FloatingButtonAnimator floatingActionButton;
    /**
     * Registered in onCreate and unregistered in onDestroy; it is null when onCreate returned
     * early, which is why onDestroy checks it.
     */
    private BroadcastReceiver refreshReceiver;
    private FrameLayout searchContainer;
    /**
     * First speech-recognition match from request code 1; onResume puts it into the search view
     * and then clears it.
     */
    private String voiceSearchQuery;
    /**
     * Tab value stored by startCallWithSphere and passed to addFavorite when the add-contact
     * result (request code 2) comes back.
     */
    private int pendingSphereTab;
    /**
     * Created only when the multi-service start must be deferred; onDestroy removes its pending
     * callbacks.
     */
    private Handler multiServiceHandler;
    private Handler startupHandler;
    /**
     * Orientation at creation. handleShowTabIntent compares it with lastOrientation to detect a
     * rotation and keep the current tab.
     */
    private int initialOrientation;
    private int lastOrientation;
    /**
     * When true, each onResume builds the correspondent-number dialog; onPopupDismissed clears it.
     */
    private boolean showSendCorrespondentPopup;
    /**
     * Runs the 500 ms delayed spam-banner refresh; onPause removes every pending callback on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards scheduleDelayedRefresh so at most one refresh is queued; it is cleared when the
     * refresh runs or in onPause.
     */
    private boolean delayedRefreshPending = false;
    /**
     * Checkbox state of the correspondent dialog. It defaults to true and is restored from the
     * bundle so the dialog keeps the user's choice across recreation.
     */
    private boolean sendCorrespondentPopupChecked = true;

    /**
     * One listener instance, so onPause passes to removeListener the same object that onResume
     * passed to addListener.
     */
    private final UpdateListener resumeCallback = this::refreshStatusPopups;

    /**
     * Chooses among three ways to open a contact card. If the intent has a data URI, the card
     * opens by lookup URI. Otherwise the number in EXTRA_NUMBER is looked up, and an enterprise
     * match opens through its enterprise fields. Any other number opens with the optional sphere
     * name.
     */
    private void openContactCard(Intent intent) {
        // EXTRA_SPHERE is optional; without it a null sphere is passed on to the card.
        String selectedSphere = intent.hasExtra("EXTRA_SPHERE")
                ? intent.getStringExtra("EXTRA_SPHERE") : null;

        Uri contactUri = intent.getData();
        if (contactUri != null) {
            ContactCardActivity.startForLookupUri(this, contactUri, selectedSphere);
        } else {
            String targetNumber = intent.getStringExtra("EXTRA_NUMBER");
            // Looking the number up with the current country ISO lets a locally formatted number
            // match a stored contact.
            ContactInfo contact = ContactLookupHelper.lookupContactInfo(
                    targetNumber, ContactLookupContext.getCountryIso());

            if (contact != null && contact.isEnterpriseContact) {
                ContactCardActivity.startForEnterpriseNumber(this, contact.number, contact.lookupUri,
                        contact.contactId, contact.photoUri, 0L);
            } else {
                ContactCardActivity.startForNumberWithSphere(this, targetNumber, selectedSphere);
            }
        }
    }

    /**
     * Opens the card from the lookup URI alone; the photo view and contact id are not used and no
     * sphere is passed.
     */
    @Override
    public void onContactClick(ImageView photoView, Uri lookupUri, long contactId) {
        ContactCardActivity.startForLookupUri(this, lookupUri, null);
    }

    /**
     * Sets the start screen choice based on currently selected tab offset.
     */
    private void saveStartScreenChoice() {
        // Runs from onPause. A tab index with no matching start-screen choice yields null, and the
        // stored preference is then left unchanged.
        if (favoritesFragment != null) {
            UserSettings.StartScreenChoice choice =
                    StartScreenTabs.startScreenChoiceFromIndex(favoritesFragment.getCurrentTabIndex());
            if (choice != null) {
                DialerPreferences.getInstance().setStartScreenChoice(choice);
            }
        }
    }

    /**
     * Shows the dialpad view and triggers pending fab animation on exit if
     * {@code animateFab} is true.
     *
     * @param animateFab tells if the fab needs to be animated on exit
     */
    private void startDialpad(boolean animateFab, PhoneAccountHandle accountHandle,
                              Uri initialDigits, boolean shouldGoToEmergency) {
        // Request code 3 makes onActivityResult recompute the floating button visibility when the
        // dialpad returns.
        Intent intent = new Intent(this, DialpadActivity.class);
        Bundle extras = new Bundle();
        // Both extras are always put, so the dialpad can receive a null account handle or null
        // initial digits.
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        extras.putParcelable("PHONE_URI_EXTRA", initialDigits);
        intent.putExtras(extras);
        if (shouldGoToEmergency) {
            intent.putExtra("SHOULD_GO_TO_EMERGENCY", true);
        }
        startActivityForResult(intent, 3);
        // 0 means no animation; it is kept when animateFab is false.
        int animationId = 0;

        if (animateFab) {
            // The button is hidden here and brought back by onResume, which sees
            // pendingFabAnimation on return.
            pendingFabAnimation = true;
            floatingActionButton.hide();

            // In landscape the exit slides sideways, mirrored for right-to-left layouts; in
            // portrait it slides down.
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                animationId = UiUtil.isRtlLayout()
                        ? R.anim.dialpad_slide_left_out
                        : R.anim.dialpad_slide_right_out;
            } else {
                animationId = R.anim.dialpad_slide_down_out;
            }
        }

        // Enter animation 0 and the chosen exit animation apply to this activity as the dialpad
        // starts.
        overridePendingTransition(animationId, 0);
    }

    /**
     * Start dialing dialog after external initiation of call.
     *
     * @param simAccountToSelect sim account (phone account handle) to use for outgoing call
     */
    private void dialFromExternal(PhoneAccountHandle simAccountToSelect) {
        // Clearing the action means isDialIntent no longer matches this intent if the same intent
        // is processed again, and the account extra is removed before the dialpad starts.
        Intent intent = getIntent();
        intent.setAction(null);
        CallLauncher.removeAccountExtra(intent);
        startDialpad(
                /* animateFab = */ false,
                simAccountToSelect,
                intent.getData(),
                /* shouldGoToEmergency = */ false
        );
        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.DIAL_FROM_EXTERNAL, AnalyticsExtras.create());
    }

    /**
     * Shows the mandatory-update popup at most once and then sets action-bar tips and menu
     * visibility. For example, if an update is available and the bubble tutorial is pending, the
     * update tip is shown and the themes tip is held back in that pass even when new themes exist.
     */
    private void refreshStatusPopups() {
        UpdateInfo updateInfo = UpdateInfo.getInstance(this);
        boolean hasDisplayedCarrierBranding = false;
        // The mandatory popup is skipped during a call or after it has been shown once; the
        // alias-service state picks between two message texts.
        if (updateInfo.isUpdateMandatory() && !isCallInProgress() && !updateInfo.isPopupShown()) {
            ODPopup.showResourcePopup(this,
                    R.color.od_branded_main_color,
                    R.drawable.od_ic_new_version,
                    R.string.app_popup_update_title,
                    MultiServiceManager.getInstance().aliasService.isEnabled()
                            ? R.string.account_rebranding_mandatory_alias_update
                            : R.string.account_rebranding_mandatory_update,
                    R.string.account_mandatory_update_label,
                    R.string.account_mandatory_remind_me_later_label,
                    1);
            // Marking it shown stops each later resume or update callback from opening it again.
            updateInfo.setPopupShown(true);
        }
        if (actionBarController != null) {
            // Makes sure at most one tip bubble is shown per call, with the update tip taking
            // priority over the themes tip.
            boolean hasDisplayedTheme = false;
            if (updateInfo.isUpdateAvailable()) {
                if (DialerPreferences.getInstance().shouldDisplayAppUpdateBubbleTutorial()) {
                    actionBarController.updateNormalMode(true, true, getString(R.string.tips_new_update));
                    DialerPreferences.getInstance().setShouldDisplayAppUpdateBubbleTutorial(false);
                    hasDisplayedTheme = true;
                }
                // The flag is set whenever there is something to flag in the menu, even if no tip
                // bubble was shown this time.
                hasDisplayedCarrierBranding = true;
            }
            if (ThemesHelper.hasThemesToDownload()) {
                if (!ThemeManager.getInstance().isNewThemeNotified() && !hasDisplayedTheme) {
                    actionBarController.updateNormalMode(true, true, getString(R.string.tips_new_themes));
                    ThemeManager.getInstance().setNewThemeNotified(true);
                }
                hasDisplayedCarrierBranding = true;
            }
            if (DialerPreferences.getInstance().shouldDisplayWhatsNewIcon()) {
                hasDisplayedCarrierBranding = true;
            }
            if (AliasManager.getInstance().shouldPromptSetup()) {
                hasDisplayedCarrierBranding = true;
            }
            // The menu stays visible if any of the conditions above held or a theme is enabled.
            actionBarController.updateMenuVisibility(hasDisplayedCarrierBranding || ThemeUtils.isThemeEnabled());
        }
    }

    private void showNotificationPopup() {
        // When notifications are allowed, the "Don't ask again" choice is reset, so the popup can
        // come back if they are blocked later.
        boolean notificationsBlocked = NotificationSettingsHelper.areNotificationsBlocked(this);
        if (!notificationsBlocked) {
            // If notifications are not blocked, reset the "Don't ask again" preference.
            ConfirmDialog.writeBooleanPref(this, null, "prefNotifPopupDontaskagain", false);
        }

        // Shows the popup only when notifications are blocked and the user has not chosen "Don't
        // ask again".
        if (!notificationsBlocked ||
                ConfirmDialog.readBooleanPref(DialtactsActivity.this, null,
                        "prefNotifPopupDontaskagain")) {
            return;
        }

        // Stored in the shared dialog field so other code can check isShowing before opening a
        // competing dialog.
        dialog = new AlertDialogBuilder(DialtactsActivity.this)
                .setTitle(R.string.notifications_blocked_popup_title)
                .setMessage(getString(R.string.notifications_blocked_popup_message,
                        getString(R.string.app_phone_name)))
                .setPositiveButton(R.string.notifications_blocked_popup_title_button,
                        this::openNotificationSettings)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .setDontAskAgainKey("prefNotifPopupDontaskagain")
                .create();

        dialog.show();
    }

    private void scheduleDelayedRefresh() {
        // Skipped while in search mode or when a refresh is already queued; otherwise the spam
        // banner is checked again after 500 ms.
        if (!delayedRefreshPending && !inRegularSearchUi) {
            delayedRefreshPending = true;
            // The runnable checks the activity through this weak reference and does nothing if the
            // activity is gone or finishing.
            final WeakReference<Activity> weakActivity = new WeakReference<>(this);
            mainHandler.postDelayed(() -> runDelayedRefresh(weakActivity), 500L);
        }
    }

    private void applyMultiServiceState(MultiServiceManager multiService) {
        // Does nothing unless multi-service is enabled; the alias manager is started only when the
        // alias service is also on.
        if (multiService.isMultiServiceEnabled()) {
            MultiServiceService.start(this);
            if (multiService.aliasService.isEnabled()) {
                AliasManager.getInstance().onActivityStarted(this);
            }
        }
    }

    /**
     * Claims the intent when it is a dial intent or carries a phone account. An account goes
     * straight to switchSphereForAccount. A dial intent without an account asks
     * selectAccountForPremium, which answers through onAccountSelected.
     */
    private boolean handleDialIntent(Intent intent) {
        boolean dial = isDialIntent(intent);
        PhoneAccountHandle accountFromIntent = CallLauncher.getAccountFromIntent(intent);
        // Returning false lets onNewIntent try the next handler.
        if (!dial && accountFromIntent == null) {
            return false;
        }
        if (accountFromIntent != null) {
            switchSphereForAccount(accountFromIntent);
        } else {
            CallLauncher.selectAccountForPremium(this, intent.getData(),
                    this::onAccountSelected);
        }
        return true;
    }

    private boolean handleAirplaneModeAction(Intent intent) {
        // The action is cleared and the intent stored again, so the airplane-mode dialog is not
        // shown twice for the same intent.
        if ("ACTION_DISABLE_AIRPLANE_MODE".equals(intent.getAction())) {
            dialog = CallLauncher.showAirplaneModeDialog(this);
            intent.setAction(null);
            setIntent(intent);
            return true;
        }
        return false;
    }

    private DialtactsPopupMenu createOverflowMenu(View anchorView) {
        // Themes the popup with the dialer theme and the popup menu style, so it matches the
        // toolbar.
        ContextThemeWrapper wrapper = ThemedContextUtils.createThemedContext(this,
                R.style.Theme_SphereDialer,
                R.style.DialtactsPopupMenuStyle);
        DialtactsPopupMenu overflowMenu = new DialtactsPopupMenu(this, wrapper, anchorView);
        // Both menu resources are inflated into the same menu, and then the alias manager and
        // device capabilities add their own entries.
        overflowMenu.inflate(R.menu.dialtacts_popup_menu);
        overflowMenu.inflate(R.menu.dialtacts_third_menu);
        AliasManager.getInstance().registerOptionsEntries(overflowMenu);
        DeviceCapabilities.getInstance().setupMenu(overflowMenu);
        // All items, including the added ones, are routed to onMenuItemClick.
        overflowMenu.setOnMenuItemClickListener(this);
        return overflowMenu;
    }

    private boolean handleNewServicesAccepted(Intent intent) {
        // The snackbar is anchored to the content view and the floating button. The extra is then
        // removed so the message shows only once for this intent.
        if (intent.hasExtra("EXTRA_NEW_SERVICES_ACCEPTED")) {
            SnackbarHelper.showDefault(
                    findViewById(android.R.id.content),
                    floatingActionButton,
                    getString(R.string.suggestedcall_message));
            intent.removeExtra("EXTRA_NEW_SERVICES_ACCEPTED");
            setIntent(intent);
            return true;
        }
        return false;
    }

    private void switchSphereForAccount(PhoneAccountHandle accountHandle) {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        final String selectedSphere = sphereManager.getSphereNameForAccount(accountHandle);
        // If the account already belongs to the current sphere, the dialpad opens right away with
        // that account.
        if (sphereManager.getCurrentSphereName().equals(selectedSphere)) {
            new StringBuilder().append("Current sphere matches selected phone account: display dialpad for sphere ")
                    .append(selectedSphere);
            dialFromExternal(accountHandle);
        } else {
            new StringBuilder().append("Current sphere does match selected phone account: request switch to ")
                    .append(selectedSphere);
            // A sphere switch restarts the screen; firstLaunch is set to true so the restarted
            // flow is treated as a first launch.
            firstLaunch = true;
            sphereManager.switchSphereFromActivity(this, selectedSphere);
        }
    }

    private boolean showPendingDialog() {
        // A problem dialog is considered only when no other dialog is on screen; if one is shown,
        // onNewIntent stops before onboarding and deep-link handling.
        final AlertDialog currentDialog = dialog;
        if (currentDialog == null || !currentDialog.isShowing()) {
            ConfirmDialog problemDialog =
                    DefaultAppProblemManager.getInstance(this).showProblemDialog(this);
            if (problemDialog != null) {
                dialog = problemDialog;
                return true;
            }
        }
        return false;
    }

    private boolean handleOpenContactCard(Intent intent) {
        // Opens the card once, then removes the card extra and the sphere extra so a later pass
        // over the intent does not reopen it.
        if (intent.hasExtra("EXTRA_OPEN_CONTACT_CARD")) {
            openContactCard(intent);
            intent.removeExtra("EXTRA_OPEN_CONTACT_CARD");
            intent.removeExtra("EXTRA_SPHERE");
            setIntent(intent);
            return true;
        }
        return false;
    }

    private boolean handleRestartIntent(Intent intent) {
        // Recreates the screen for a restart request and may then start one activity. The dual-SIM
        // tutorial takes priority. Otherwise a class is started only when EXTRA_CLASS_TO_RESTART
        // is present and EXTRA_RESTART_TOKEN equals RestartReceiver.TOKEN, with the theme-change
        // flag and any saved extras copied to it.
        if ("com.orange.phone.ACTION_RESTART_MAIN_ACTIVITY".equals(intent.getAction())) {
            // recreate() also sets isActivityRestarting, which is saved and read back by the new
            // instance.
            recreate();
            // Clearing the action stops the re-delivered intent from triggering another restart.
            intent.setAction(null);
            if (intent.hasExtra("DUAL_SIM_TUTORIAL")) {
                intent.removeExtra("DUAL_SIM_TUTORIAL");
                UiUtil.startActivityForResultQuietly(this,
                        new Intent(this, DualSimExperienceOnboardingActivity.class));
            } else if (intent.hasExtra("EXTRA_CLASS_TO_RESTART")
                    && RestartReceiver.TOKEN.equals(intent.getStringExtra("EXTRA_RESTART_TOKEN"))) {
                Class<?> classToRestart =
                        (Class<?>) intent.getSerializableExtra("EXTRA_CLASS_TO_RESTART");
                Intent classIntent = new Intent(this, classToRestart);
                if (intent.hasExtra("EXTRA_RESTARTED_AFTER_THEME_CHANGE")) {
                    intent.removeExtra("EXTRA_RESTARTED_AFTER_THEME_CHANGE");
                    classIntent.putExtra("EXTRA_RESTARTED_AFTER_THEME_CHANGE", true);
                }
                if (intent.hasExtra("EXTRA_EXTRA_TO_RESTART")) {
                    Bundle extras = intent.getBundleExtra("EXTRA_EXTRA_TO_RESTART");
                    intent.removeExtra("EXTRA_EXTRA_TO_RESTART");
                    classIntent.putExtras(extras);
                }
                UiUtil.startActivityForResultQuietly(this, classIntent);
                intent.removeExtra("EXTRA_CLASS_TO_RESTART");
            }
            setIntent(intent);
            return true;
        }
        return false;
    }

    private void openSearchUi(boolean animate) {
        // No fragment transaction is started after state has been saved or once the fragment
        // manager is destroyed.
        if (stateSaved || getFragmentManager().isDestroyed()) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Hide the regular search fragment if it exists
        if (inRegularSearchUi && searchFragment != null) {
            ft.hide(searchFragment);
        }
        // Set before the transaction commits, so later FAB and query logic already sees search
        // mode.
        inRegularSearchUi = true;

        // Hide FAB during search mode
        floatingActionButton.hide();

        // The alias search container is hidden only when the alias manager shows it;
        // exitSearchMode restores it.
        if (AliasManager.getInstance().isVisible()) {
            searchContainer.setVisibility(View.GONE);
        }

        // The fragment is reused by tag, so opening search again shows the same instance and keeps
        // its state.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("search");
        if (animate) {
            ft.setCustomAnimations(android.R.anim.fade_in, 0);
        } else {
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        }

        if (fragment == null) {
            fragment = new ODRegularSearchFragment();
            ft.add(R.id.main_activity_content_container, fragment, "search");
        } else {
            ft.show(fragment);
        }
        // The search fragment adds nothing to the options menu.
        fragment.setHasOptionsMenu(false);
        // Allows state loss; stateSaved and the destroyed check above already cover the lifecycle
        // cases this method guards against.
        ft.commitAllowingStateLoss();

        if (favoritesFragment != null) {
            if (animate) {
                // The tabs fade out only when animated; either way their user-visible hint is
                // turned off and any speed dial menu is closed.
                favoritesFragment.getView().animate().alpha(0f)
                        .withLayer();
            }
            favoritesFragment.setUserVisibleHint(false);

            favoritesFragment.dismissSpeedDialMenu();
        }
        // Dismiss any existing SnackBars when opening the search UI.
        SnackbarHelper.dismissCurrent();
        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.SEARCH_BAR_OPENED, AnalyticsExtras.create());
    }

    private boolean handleThemesIntent(Intent intent) {
        // Themes extras are handled only when multi-service is enabled; each extra is removed and
        // the intent stored again so it is handled once.
        if (MultiServiceManager.getInstance().isMultiServiceEnabled()) {
            if (intent.hasExtra("themes_appleid_removed")) {
                intent.removeExtra("themes_appleid_removed");
                ThemesHelper.showThemesChoiceDialog(this);
                setIntent(intent);
                return true;
            } else if (intent.hasExtra("themes_applied_update")) {
                // An extra without an int array is still consumed and claims the intent, but no
                // download dialog is shown.
                int[] applied = intent.getIntArrayExtra("themes_applied_update");
                intent.removeExtra("themes_applied_update");
                setIntent(intent);
                if (applied != null) {
                    ThemesHelper.showDownloadDialog(DialtactsActivity.this, applied);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an intent that brings this screen to the front on a tab. For example, tabIndex 1 with
     * sphere "work" adds EXTRA_SHOW_TAB 1 and EXTRA_SHOW_SPHERE "work"; a null index or an empty
     * sphere leaves that extra out.
     */
    public static Intent createShowTabIntent(Context context, Integer tabIndex, String sphere) {
        Intent intent = new Intent(context, DialtactsActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (tabIndex != null) {
            intent.putExtra("EXTRA_SHOW_TAB", tabIndex);
        }
        if (!TextUtils.isEmpty(sphere)) {
            intent.putExtra("EXTRA_SHOW_SPHERE", sphere);
        }
        return intent;
    }

    private static boolean onFloatingButtonTouch(View floatingButton, MotionEvent event) {
        // A touch reported for the icon is not consumed. Any other touch is turned into a click
        // and consumed.
        if (floatingButton.getId() == R.id.fab_icon) {
            // The icon handles its own click
            return false;
        }
        // A touch on the container triggers the default action.
        floatingButton.performClick();
        return true;
    }

    private void refreshAppUpdater() {
        // Runs 30 s after the first launch, posted by scheduleStartupTask.
        OverlayModeSettings.getInstance(DialtactsActivity.this).refreshOperationalState();
        AppUpdater.notifyNewAttributes(DialtactsActivity.this);
    }

    private void initBackgroundData() {
        // Runs on a plain background thread started in onCreate, so it uses only the application
        // context.
        Context appContext = getApplicationContext();
        DeviceInfo.initialize(appContext);
        DeviceInfo.refresh(appContext);
    }

    private void onPopupDismissed(DialogInterface dialogInterface) {
        // Records the correspondent choice, shows the spam banner, and clears the flag so the next
        // onResume does not rebuild the dialog.
        CorrespondentNumberHelper.trackCorrespondentChoice(this);
        this.showSpamBanner(this);
        showSendCorrespondentPopup = false;
    }

    private void runDelayedRefresh(WeakReference<Activity> weakActivity) {
        Activity activity = weakActivity.get();
        // The banner is shown only while the activity is still alive and not finishing; the
        // pending flag is cleared either way.
        if (activity != null && !activity.isFinishing()) {
            this.showSpamBanner(activity);
        }
        delayedRefreshPending = false;
    }

    private void onAccountSelected(PhoneAccountHandle account) {
        // With no account chosen, the dialpad opens with a null account. Otherwise the account is
        // written into the intent before the sphere switch, so the intent carries the chosen
        // account.
        if (account == null) {
            dialFromExternal(null);
        } else {
            setIntent(CallLauncher.putAccountExtra(getIntent(), account));
            switchSphereForAccount(account);
        }
    }

    private void scheduleMultiServiceCheck() {
        MultiServiceManager multiService = MultiServiceManager.getInstance();
        // When a deferred start is needed, the multi-service state is applied after 30 s;
        // otherwise it is applied right away.
        if (MultiServiceService.isDeferredStartNeeded(this, multiService)) {
            multiServiceHandler = new Handler(Looper.getMainLooper());
            multiServiceHandler.postDelayed(() -> runMultiServiceCheck(multiService), 30000L);
        } else {
            applyMultiServiceState(multiService);
        }
    }

    private void scheduleStartupTask() {
        startupHandler = new Handler(Looper.getMainLooper());
        startupHandler.postDelayed(() -> refreshAppUpdater(), 30000L);
    }

    private void onSearchQueryChanged(String query) {
        // Repeated notifications with the same text are ignored. Non-empty text opens search if it
        // is not open. Empty text keeps search open and shows the keyboard again.
        if (query.equals(searchQuery)) {
            return;
        }
        searchQuery = query;
        if (!TextUtils.isEmpty(query)) {
            if (!inRegularSearchUi) {
                openSearchUi(/* animate = */ true);
            }
        } else {
            if (actionBarController.getSearchModeLayout() != null) {
                ActionBarSearchModeLayout.showKeyboard(actionBarController.getSearchModeLayout().getSearchView());
            }
        }
        // The query reaches the fragment only once it is added; before that, searchQuery holds the
        // latest value.
        if (searchFragment != null) {
            if (searchFragment.isAdded()) {
                searchFragment.onQueryChanged(searchQuery);
            }
        }
    }

    @Override
    public void onPickContactUri(Uri contactUri) {
        // Setting pendingSearchRefresh makes onPause close search after the interaction starts.
        InteractionHelper.startInteraction(this, contactUri, null, true);
        pendingSearchRefresh = true;
    }

    public void reloadFavorites() {
        if (favoritesFragment != null) {
            favoritesFragment.reloadFavorites();
        }
    }

    @Override
    public void onSearchQueryUpdated(String query) {
        if (searchFragment != null) {
            if (searchFragment.isAdded()) {
                searchFragment.onQueryChanged(query);
            }
        }
    }

    public void refreshFavoritesView() {
        if (favoritesFragment != null) {
            favoritesFragment.refreshView();
        }
    }

    public void showDeletedSnackbar(CallLogAdapter callLogAdapter, int deleted) {
        // The count is used both to pick the plural form and as the format argument. For example,
        // 3 yields the "other" form filled with 3.
        String message = getResources().getQuantityString(R.plurals.snackbar_items_deleted,
                deleted, deleted);
        // The undo action is handled by CallLogListener for this adapter.
        CallLogListener listener = new CallLogListener(this, callLogAdapter);
        SnackbarHelper.showWithAction(
                findViewById(android.R.id.content),
                floatingActionButton,
                message,
                getString(R.string.undo),
                listener,
                /* makeShortSnackBar = */ false);
    }

    public void showUndoSnackbar(CallLogAdapter callLogAdapter, int deleted) {
        String message = getResources().getQuantityString(R.plurals.snackbar_items_undo, deleted,
                deleted);
        // Same layout as showDeletedSnackbar, but the action goes to DialtactsActivityListener.
        DialtactsActivityListener listener = new DialtactsActivityListener(this, callLogAdapter);
        SnackbarHelper.showWithAction(
                findViewById(android.R.id.content),
                floatingActionButton,
                message,
                getString(R.string.undo),
                listener,
                /* makeShortSnackBar = */ false);
    }

    @Override
    public void onCallLogSelectionChanged(boolean hasSelectedItems) {
        // Tab swiping is turned off while call log items are selected and turned back on when the
        // selection is empty.
        updateFloatingButtonVisibility();
        if (favoritesFragment != null) {
            favoritesFragment.setSwipeEnabled(!hasSelectedItems);
        }
    }

    public void setFloatingButtonVisible(boolean isVisible) {
        // Null-checked because the button is created in setupFloatingButton, and callers may run
        // before it exists.
        if (floatingActionButton != null) {
            floatingActionButton.setVisible(isVisible);
        }
    }

    public void showSpamBanner(Context context) {
        // When SnackbarHelper.isDisabled returns true, the spam settings decide whether their
        // banner is shown. In every other case the current snackbar is dismissed.
        if (SnackbarHelper.isDisabled(context)) {
            final SpamProtectionSettings settings = SpamProtectionSettings.getInstance(context);
            if (settings.shouldShowBanner(context.getApplicationContext())) {
                settings.showBanner(
                        this,
                        findViewById(android.R.id.content),
                        floatingActionButton);
            } else {
                SnackbarHelper.dismissCurrent();
            }
        } else {
            SnackbarHelper.dismissCurrent();
        }
    }

    @Override
    public void onSearchBoxTapped() {
        // Ignored while search is already open. Entering search from tab index 3 also clears any
        // call log selection.
        if (!isInSearchMode()) {
            openSearchUi(/* animate = */ true);

            if (isFavoritesTabShown()) {
                if (favoritesFragment != null && favoritesFragment.getCallLogFragment() != null) {
                    // Unselect all the call logs
                    favoritesFragment.getCallLogFragment().getCallLogAdapterHost().clearSelection();
                }
            }
        }
    }

    public void startCallWithSphere(String number, int whichNumber) {
        // Remembers the tab value for the result, then opens the add-contact screen with request
        // code 2. onActivityResult adds the returned contact as a favorite.
        pendingSphereTab = whichNumber;

        PhoneCallDetails details = new PhoneCallDetails(number);
        details.updateFromNumber(this);

        UiUtil.startActivityForResultSafely(this,
                DialerIntents.getAddContactIntent(this, details), 2);
    }

    /**
     * Handles the intent to show the appropriate tab depending on the given intent.
     * <p/>
     * If the device was recently rotated, the tab is not reset.
     */
    protected void handleShowTabIntent(Intent intent) {
        // If the screen has just been rotated, we don't want to switch tabs
        if (hasOrientationChanged()) {
            // After a rotation the tab is left as it is, and lastOrientation is reset so only this
            // one pass is skipped.
            lastOrientation = initialOrientation;
        }
        else if (intent.hasExtra("EXTRA_SHOW_TAB")) {
            // Falls back to the configured start-screen tab if the extra holds no int.
            int index = intent.getIntExtra("EXTRA_SHOW_TAB",
                    StartScreenTabs.getStartScreenTabIndex());
            new StringBuilder().append("Show the given tab : ").append(index);
            // The extra is removed before any sphere switch, so the restarted screen does not
            // apply it again.
            intent.removeExtra("EXTRA_SHOW_TAB");
            // Check if we're required to show the given sphere
            if (intent.hasExtra("EXTRA_SHOW_SPHERE")) {
                String sphereName =
                        intent.getStringExtra("EXTRA_SHOW_SPHERE");
                new StringBuilder().append("Show the given sphere : ").append(sphereName);
                intent.removeExtra("EXTRA_SHOW_SPHERE");

                SphereManager2 sphereManager = SphereManager2.getInstance();

                // When the requested sphere differs from the current one, the sphere switch takes
                // over and the tab is not shown here.
                if (!sphereManager.getCurrentSphereName().equals(sphereName)) {
                    sphereManager.switchSphereFromActivity(this, sphereName);
                    return;
                }
            }

            setIntent(intent);

            if (favoritesFragment != null) {
                favoritesFragment.showTab(index);
            }
        }
        else if (android.provider.CallLog.Calls.CONTENT_TYPE.equals(intent.getType())) {
            if (favoritesFragment != null) {
                favoritesFragment.showTab(1);
            }
        }
        else {
            // If the launcher category exists then the application was launched
            // from the launcher.
            Set<String> categories = intent.getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                // Removing the launcher category makes a launcher start count once. Search is
                // closed and firstLaunch set so the start tab is chosen again.
                categories.remove(Intent.CATEGORY_LAUNCHER);
                if (isInSearchMode()) {
                    exitSearchMode();
                }
                firstLaunch = true;
            }
            // During an active call the current tab is kept; otherwise the tab is chosen after
            // missed calls are fetched, and firstLaunch is passed along.
            if (CallList.getInstance().hasActiveCall()) {
                if (favoritesFragment != null) {
                    favoritesFragment.showTab(favoritesFragment.getCurrentTabIndex());
                }
            }
            else {
                new StringBuilder().append("Show the correct tab when missed calls have been fetched, firstLaunch : ")
                        .append(firstLaunch);
                if (favoritesFragment != null) {
                    favoritesFragment.showTabAfterMissedCallsFetched(firstLaunch);
                }
            }
        }
    }

    public void exitSearchMode() {
        // The action bar is reset before the destroyed check, so it leaves search mode even when
        // the fragments can no longer be changed.
        actionBarController.onSearchUiExited();
        actionBarController.clearSearchFocus();
        if (getFragmentManager().isDestroyed()) {
            return;
        }
        if (actionBarController.getSearchModeLayout() != null) {
            actionBarController.getSearchModeLayout().getSearchView().setText(null);
        }
        // Clearing the flag before updateFloatingButtonVisibility lets that method show the button
        // again.
        clearSearchFlag();
        if (!isFavoritesTabShown()) {
            // Off tab index 3 the button is shown with a 300 ms animation; on index 3 it is reset
            // instead.
            floatingActionButton.show(300);
        } else {
            floatingActionButton.reset();
        }

        updateFloatingButtonVisibility();
        if (AliasManager.getInstance().isVisible()) {
            searchContainer.setVisibility(View.VISIBLE);
        }

        if (favoritesFragment != null) {
            int index = favoritesFragment.getCurrentTabIndex();
            // Replaying the page callbacks for the current tab restores the tab-specific FAB icon,
            // since search mode may have changed it.
            onPageScrolled(index, 0, 0);
            onPageSelected(index);
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Hide the regular search fragment if it exists
        if (searchFragment != null) {
            ft.hide(searchFragment);
        }
        // Allows state loss, like the transaction in openSearchUi.
        ft.commitAllowingStateLoss();

        // Fade in the speed dials
        if (favoritesFragment != null) {
            View contentView = favoritesFragment.getView();
            if (contentView != null) {
                contentView.animate()
                        .alpha(1.0f)
                        .withLayer();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // The only place where both fragment fields are assigned. The tab host also gets this
        // activity as its listener and triggers a FAB visibility check.
        if (fragment instanceof ODRegularSearchFragment) {
            searchFragment = (ODRegularSearchFragment) fragment;
        } else if (fragment instanceof CallLogHost) {
            favoritesFragment = (CallLogHost) fragment;
            favoritesFragment.setListener(this);
            updateFloatingButtonVisibility();
        }
    }

    @Override
    public void onItemHovered(int x, int y, SpeedDialViewHolder from) {
        // Each hover enters remove mode again and keeps the returned layout; its remove callback
        // cancels the drag.
        removeModeLayout = actionBarController.enterRemoveMode();
        removeModeLayout.setRemoveCallback(this::cancelSpeedDialDrag);

        if (favoritesFragment != null) {
            // Auto-scroll is turned off during the drag and turned back on in onTypeChanged.
            favoritesFragment.setAutoScrollEnabled(false);
        }
    }

    @Override
    public void onPickPhoneNumber(String number) {
        // A null number is sent as an empty string, and only the current sphere's accounts are
        // offered.
        CallLauncher.callWithAccounts(
                this,
                number != null ? number : "",
                /* isVideoCall = */ false,
                SphereManager2.getInstance().getCurrentSphere().getAccounts(),
                new CallBlockingDialogListener(this));
        pendingSearchRefresh = true;
    }

    @Override
    public void onPageSelected(int index) {
        // Any snackbar is dismissed on a page change; an active delete mode is left, and the FAB
        // icon is set for the new tab.
        SnackbarHelper.dismissCurrent();
        CallLogFragment selectionView = null;

        if (favoritesFragment != null) {
            selectionView = favoritesFragment.getCallLogFragment();
        }

        if (actionBarController != null) {
            if (actionBarController.getMode() == ActionBarController.Mode.DELETE) {
                if (favoritesFragment != null && favoritesFragment.getSelectionController() != null) {
                    favoritesFragment.getSelectionController().onSelectAll();
                }
                if (selectionView != null) {
                    selectionView.setSelectionMode(false);
                }
            }
        }

        if (floatingActionButton != null) {
            updateFloatingButtonVisibility();
            if (favoritesFragment != null) {
                // Tab index 2 shows the alias action icon when the current sphere is an alias
                // sphere and the feature is available, or the new-contact icon otherwise. Every
                // other tab shows the call icon. A null alias state leaves the icon unchanged.
                if (favoritesFragment.getCurrentTabIndex() == 2) {
                    if (SphereManager2.getInstance().isCurrentSphereAlias() && AliasManager.getInstance().isFeatureAvailable()) {
                        Pair<Integer, Integer> dialpadActions = AliasManager.getInstance().getState();
                        if (dialpadActions != null) {
                            floatingActionButton.setIcon(
                                    getResources().getDrawable(dialpadActions.first),
                                    getResources().getString(dialpadActions.second));
                        }
                    }
                    else {
                        floatingActionButton.setIcon(
                                getResources().getDrawable(R.drawable.ic_add_white_24dp),
                                getResources().getString(R.string.new_contact_button_label));
                    }
                } else {
                    floatingActionButton.setIcon(getResources().getDrawable(
                                    R.drawable.ic_dial_action_call_white_24dp),
                            getResources().getString(
                                    R.string.action_menu_call_with_phone_number));
                }
            }
        }

        if (selectionView != null) {
            // The selected page may then show its banner.
            selectionView.maybeShowBanner();
        }
    }

    @Override
    public void attachDragManager(SpeedDialDragManager dragManager) {
        // The manager is stored even when null; only a non-null manager gets this activity as a
        // drag listener.
        dragHandler = dragManager;
        if (dragManager != null) {
            dragManager.addListener(this);
        }
    }

    @Override
    public void onRemoveModeStarted() {
        // Hide FAB during the remove mode
        floatingActionButton.hide();

        if (AliasManager.getInstance().isVisible()) {
            searchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    Intent data) {
        // Request codes: 1 carries speech results, 2 returns from the add-contact screen opened by
        // startCallWithSphere, 3 returns from the dialpad, and 80 ends the dual-SIM onboarding.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> matches = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // Only the first and best match is kept; the search itself runs in onResume.
                    if (matches.size() > 0) {
                        voiceSearchQuery = matches.get(0);
                    }
                }
                break;

            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null && favoritesFragment != null
                            && favoritesFragment.getSpeedDialFragment() != null) {
                        // The contact is added as a favorite only when a URI came back and the
                        // speed dial fragment exists.
                        favoritesFragment.getSpeedDialFragment().addFavorite(uri, pendingSphereTab);
                    }
                }
                break;

            case 3:
                updateFloatingButtonVisibility();
                break;
            case 80: //Dual SIM custom onboarding result
                // DISPLAY_ONBOARDING is removed before checking, so this intent cannot trigger the
                // onboarding again.
                getIntent().removeExtra("DISPLAY_ONBOARDING");
                if (DualSimExperienceOnboardingActivity.isDualSimOnboardingNeeded(this)) {
                    dialog = DualSimManager
                            .getInstance(this)
                            .showDualSimPopup(this);
                }
                break;
            case 5048:
                // For request 5048 on Android Q and later, a result other than OK shows the
                // default-apps dialog unless Wi-Fi calling is active. An OK result turns off
                // automatic overlay mode on models that are not excluded.
                if (resultCode != RESULT_OK
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && !NetworkUtils.isWifiCallingActive(this)) {
                    dialog = UiUtil.showDefaultAppsDialog(this);
                } else if (resultCode == RESULT_OK) {
                    if (!DeviceUtils.isExcludedModel(this)) {
                        OverlayModeSettings.getInstance(this).setOverlayModeAutomaticallyEnabled(false);
                    }
                }
                break;
            case 5050:
                // For request 5050, a result other than OK on Android Q and later shows the
                // default-apps banner unless the special permission is already granted.
                if (resultCode != RESULT_OK
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && !PermissionUtils.isSpecialPermissionGranted(this)) {
                    dialog = BannerManager.showDefaultAppsBanner(this);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only fetches the cache singleton, which creates it if it is not there yet.
        NumberInfoCache.getInstance(this);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing once state is saved. Search mode closes first; delete mode is left
        // next; only then is the call log selection cleared and the default back handling run.
        if (stateSaved) {
            return;
        }
        if (isInSearchMode()) {
            exitSearchMode();
            ActionBarSearchModeLayout.hideKeyboard(speedDialDragLayout);
        } else if (actionBarController.getMode() == ActionBarController.Mode.DELETE) {
            // check if edit mode is active on Call Log or speed dial
            if (favoritesFragment != null) {
                if (favoritesFragment.getSelectionController() != null) {
                    favoritesFragment.getSelectionController().onSelectAll();
                }
                if (favoritesFragment.getCallLogFragment() != null) {
                    favoritesFragment.getCallLogFragment().setSelectionMode(false);
                }
            }
        } else {
            if (favoritesFragment != null && favoritesFragment.getCallLogFragment() != null) {
                // Unselect all the call logs
                favoritesFragment.getCallLogFragment().getCallLogAdapterHost().clearSelection();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // On tab index 2 outside search, the FAB opens alias help or the add-contact screen.
            // Otherwise it opens the dialpad with the animated exit and closes the speed dial
            // menu.
            case R.id.fab_icon:
                if (favoritesFragment != null) {
                    if (favoritesFragment.getCurrentTabIndex() == 2 && !inRegularSearchUi) {
                        if (SphereManager2.getInstance().isCurrentSphereAlias() && AliasManager.getInstance().isFeatureAvailable()) {
                            AliasManager.getInstance().showHelpDialog(this);
                        } else {
                            IntentLauncher.startActivitySafely(
                                    this, DialerIntents.getAddContactIntent(this, null), R.string.cant_open_link);
                        }
                    } else {
                        // Dismiss any existing SnackBars
                        SnackbarHelper.dismissCurrent();

                        openDialpad(true /* animate */);

                        favoritesFragment.dismissSpeedDialMenu();
                    }
                }
                break;

            default:
                Log.wtf(TAG, "Unexpected onClick event from " + view);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and restored fragments inflate with
        // it.
        setTheme(R.style.Theme_SphereDialer);
        super.onCreate(savedInstanceState);

        // First use and a pending tracking consent each replace this screen, so it finishes before
        // registering anything.
        if (com.orange.phone.firstuse.FirstUseActivity.launchIfNeeded(this)) {
            finish();
            return;
        }
        if (DialerPreferences.getInstance().shouldRequestTrackingConsent()) {
            TrackingUserConsentActivity.start(this, true);
            finish();
            return;
        }

        // Handles plugin refresh, call start from a contact card, configuration update and
        // blocked-country warnings. The configuration update refreshes only once the tab host
        // exists. The country dialog opens only when no other dialog is showing.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if ("com.orange.phone.companion.action.REFRESH_PLUGIN_LIST".equals(action)) {
                    refreshFavoritesView();
                } else if ("com.orange.phone.ACTION_CALL_STARTED_FROM_CONTACT_CARD".equals(action)) {
                    pendingSearchClose = true;
                } else if ("com.orange.phone.action.1rst_config_upd".equals(action)) {
                    if (favoritesFragment != null) {
                        CompanionPluginRegistry.clearCache();
                        ThemesHelper.clearThemeStates();
                        showSpamBanner(context);
                        favoritesFragment.reloadPlugins();
                        refreshFavoritesView();
                    }
                } else if ("ACTION_WARN_VISITING_BLOCKED_COUNTRY".equals(action)) {
                    String countryCode = intent.getStringExtra("EXTRA_WARN_VISITING_BLOCKED_COUNTRY");
                    if (countryCode != null) {
                        AlertDialog currentDialog = dialog;
                        if (currentDialog == null || !currentDialog.isShowing()) {
                            RoamingManager roamingManager = RoamingManager.getInstance(context);
                            dialog = roamingManager.showBlockedCountryDialog(DialtactsActivity.this, countryCode);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.orange.phone.companion.action.REFRESH_PLUGIN_LIST");
        filter.addAction("com.orange.phone.ACTION_CALL_STARTED_FROM_CONTACT_CARD");
        filter.addAction("com.orange.phone.action.1rst_config_upd");
        filter.addAction("ACTION_WARN_VISITING_BLOCKED_COUNTRY");
        registerReceiver(refreshReceiver, filter);

        SphereAccountUtils.refreshSpheres(this);
        setContentView(R.layout.main_activity_layout);

        // Set this by default.
        firstLaunch = true;
        // Recorded before any restore; it is saved under "last_orientation" and read back into
        // lastOrientation on restore.
        initialOrientation = getResources().getConfiguration().orientation;

        // The button is set up before the saved state is read, because the restore calls
        // setFloatingButtonVisible.
        setupFloatingButton();

        // Only a fresh start adds the tab host; after a restore the fragment manager re-creates it
        // and onAttachFragment picks it up.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_activity_content_container, new CallLogHost(), "favorites")
                    .commit();
            lastOrientation = initialOrientation;
        } else {
            searchQuery = savedInstanceState.getString("search_query");
            inRegularSearchUi = savedInstanceState.getBoolean("in_regular_search_ui");
            firstLaunch = savedInstanceState.getBoolean("first_launch");
            lastOrientation = savedInstanceState.getInt("last_orientation");
            setFloatingButtonVisible(savedInstanceState.getBoolean("is_fab_shown"));
            isActivityRestarting = savedInstanceState.getBoolean("is_activity_restarting");
            showSendCorrespondentPopup = savedInstanceState.getBoolean("show_send_correspondent_number_popup");
            sendCorrespondentPopupChecked = savedInstanceState.getBoolean(
                    "send_correspondent_number_popup_checked", true);
        }

        // The toolbar is built after the restore so a restored inRegularSearchUi puts it straight
        // into search mode.
        setupToolbar();
        speedDialDragLayout = findViewById(R.id.speed_dial_drag_layout);
        speedDialDragLayout.setActivity(this);

        // The startup work runs only on a first launch: suggestions, the dialer role request, the
        // themes check, the launch analytics event, and shortcuts on Nougat MR1 and later.
        if (firstLaunch) {
            Context appContext = getApplicationContext();
            SuggestedCallsManager.getInstance(this).startSuggestionTask(appContext);
            SuggestedCallsLoader.refresh(this, null);

            DefaultDialerManager.getInstance().requestRoleIfNeeded(this);

            dialog = ThemesHelper.checkThemesUpdate(this);
            OverlayProgressBarActivity.waitForLayout(this, speedDialDragLayout);

            Bundle metaFlags = new Bundle();
            AccessibilityInfo.addAccessibilityInfo(this, metaFlags);
            AppUpdater.addEmbeddedFlag(this, metaFlags);
            DeviceUtils.putSimInfo(this, metaFlags);
            DeviceUtils.putLanguage(metaFlags);
            Analytics.getInstance().trackEvent(appContext, CoreEventTag.LAUNCH_APP, metaFlags);
            if (DeviceUtils.isAtLeastNougatMr1()) {
                new ShortcutTask().execute(this);
            }
        }
        // The launch intent goes through the same handler chain as later intents.
        onNewIntent(getIntent());

        // The multi-service check runs on a first launch and after a restart; the 30 s updater
        // task and the background device init run only on a first launch.
        if (firstLaunch || isActivityRestarting) {
            scheduleMultiServiceCheck();
            if (firstLaunch) {
                scheduleStartupTask();
                new Thread(DialtactsActivity.this::initBackgroundData).start();
            }
        }

        showNotificationPopup();

        SimStateManager.getInstance().registerListener(this);
        // Cleared here, so the restart state restored from the bundle affects this onCreate only.
        isActivityRestarting = false;

        // Blocking settings are reset whenever blocking is unavailable on this device.
        if (BlockHelper.isBlockingUnavailable(this)) {
            BlockHelper.resetBlockSettings(this);
        }

        // Update Do Not Disturb notification
        DoNotDisturbManager.getInstance(this).updateNotification(this);
    }

    private void setupToolbar() {
        // The window background is removed; the layout and toolbar color draw the screen.
        getWindow().setBackgroundDrawable(null);
        setSupportActionBar((Toolbar) findViewById(R.id.main_activity_toolbar));

        // Set proper toolbar color
        setToolbarBackground(ThemedContextUtils.getContextThemedColor(this, R.color.od_branded_main_color));

        SphereManager2 sphereManager = SphereManager2.getInstance();

        // Setup action bar
        actionBarController = new SphereActionBarController(
                this,
                this,
                getSupportActionBar(),
                sphereManager,
                new CallCountProvider(this));

        if (inRegularSearchUi) {
            actionBarController.enterSearchMode();
        } else {
            actionBarController.enterNormalMode();
        }

        searchContainer = findViewById(R.id.main_activity_search_view);
        // The alias search container is shown, with its showcase attached, only when the alias
        // manager reports it as visible.
        if (AliasManager.getInstance().isVisible()) {
            searchContainer.setVisibility(View.VISIBLE);
            AliasManager.getInstance().attachShowcase(this, searchContainer);
        } else {
            searchContainer.setVisibility(View.GONE);
        }
    }

    private void setupFloatingButton() {
        View floatingActionButtonContainer = findViewById(R.id.fab_container);
        View floatingActionButtonOverlay = findViewById(R.id.fab_overlay);
        ImageButton floatingActionButtonIcon = findViewById(R.id.fab_icon);

        // A static method reference is enough because the handler only uses the touched view.
        floatingActionButtonContainer.setOnTouchListener(DialtactsActivity::onFloatingButtonTouch);
        floatingActionButtonIcon.setOnClickListener(this);
        floatingActionButton = new FloatingButtonAnimator(
                this,
                floatingActionButtonContainer,
                floatingActionButtonOverlay,
                floatingActionButtonIcon);

        // A restored search mode starts with the button container hidden.
        if (inRegularSearchUi) {
            floatingActionButtonContainer.setVisibility(View.GONE);
        }
        // ToolbarLayoutListener reacts to layout passes of the button container.
        floatingActionButtonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarLayoutListener(
                this, floatingActionButtonContainer));
    }

    private boolean isDialIntent(Intent intent) {
        // ACTION_DIAL and the touch-dialer action always count. ACTION_VIEW counts only with a
        // tel: URI; for example tel:123 matches, while a null URI or a content: URI does not.
        String action = intent.getAction();
        if (Intent.ACTION_DIAL.equals(action) || "com.android.phone.action.TOUCH_DIALER".equals(action)) {
            return true;
        }
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            return data != null && "tel".equals(data.getScheme());
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private boolean handleCallButton(Intent intent) {
        // A call-button intent shows the in-call screen only with phone state permissions;
        // onNewIntent then finishes this screen.
        if ("android.intent.action.CALL_BUTTON".equals(intent.getAction()) && PermissionUtils.hasPhoneStatePermissions(this)) {
            getTelecomManager().showInCallScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns false, so no options menu is shown. The method only puts pendingSearchText into
        // the search view and clears it.
        super.onCreateOptionsMenu(menu);
        if (actionBarController != null) {
            if (pendingSearchText != null) {
                ActionBarSearchModeLayout actionBarLayout = actionBarController.getSearchModeLayout();
                if (actionBarLayout != null) {
                    actionBarLayout.getSearchView().setText(pendingSearchText);
                }
                pendingSearchText = null;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners, the receiver and both delayed handlers are released here; the two fragments
        // are told to destroy only if they are still added.
        SimStateManager.getInstance().unregisterListener(this);
        if (actionBarController != null) {
            actionBarController.destroy();
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        if (searchFragment != null && searchFragment.isAdded()) {
            searchFragment.onDestroy();
        }
        if (favoritesFragment != null && favoritesFragment.isAdded()) {
            favoritesFragment.onDestroy();
        }
        if (multiServiceHandler != null) {
            multiServiceHandler.removeCallbacksAndMessages(null);
        }
        if (startupHandler != null) {
            startupHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onMenuItemClick(MenuItem item) {
        // Items are matched in order. Branches without their own return fall to the last line, so
        // DeviceCapabilities still gets the item and its answer becomes the result.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_update) {
            Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.UPDATE_APP_FROM_MENU);
            AppHelper.openOwnStorePage(DialtactsActivity.this);
        } else if (itemId == R.id.burger_menu_orange_block || itemId == R.id.burger_menu_spam_protection || itemId == R.id.burger_menu_actionbar_rcs) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, SpamProtectionActivity.class));
        } else if (itemId == R.id.burger_menu_slide_show) {
            Intent slideShowIntent = new Intent(this, SlideShowActivity.class);
            slideShowIntent.putExtra("EXTRA_COMING_FROM_MENU", true);
            UiUtil.startActivityForResultQuietly(this, slideShowIntent);
        } else if (itemId == R.id.burger_menu_dnd) {
            UiUtil.startActivityForResultQuietly(this, DoNotDisturbManager.getDoNotDisturbSettingsIntent(this));
        } else if (itemId == R.id.burger_menu_news) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, OrangeNewsActivity.class));
            Analytics.getInstance().trackEvent(this, CoreEventTag.SETTINGS_ORANGE_NEWS_CLICKED);

        } else if (itemId == R.id.burger_menu_share) {
            UiUtil.startActivityForResultQuietly(this, ShareIntents.createShareIntent(DialtactsActivity.this));
            Analytics.getInstance().trackEvent(this, CoreEventTag.SETTINGS_SHARE_CLICKED);

        } else if (itemId == R.id.burger_menu_getting_help) {
            UiUtil.startActivityForResultQuietly(this, new Intent(DialtactsActivity.this, DialerHelpActivity.class));
            if (favoritesFragment != null) {
                favoritesFragment.dismissSpeedDialMenu();
            }
            return true;
        } else if (itemId == R.id.select_deselect_all_calls) {
            if (favoritesFragment != null && favoritesFragment.getSelectionController() != null) {
                favoritesFragment.getSelectionController().onDeleteSelected();
            }
            return true;
        } else if (itemId == R.id.menu_pager_themes) {
            ODPopup.showResourcePopup(
                    DialtactsActivity.this,
                    R.color.od_branded_main_color,
                    R.drawable.od_themes_menu_popup,
                    R.string.themes_menu_popup_title,
                    R.string.themes_menu_popup_description,
                    R.string.themes_menu_popup_action,
                    -1, -1);
            return true;
        } else if (itemId == R.id.burger_menu_voicemail_greeting) {
            VisualVoicemailUtil.showGreetingChooser(DialtactsActivity.this);
            Bundle from = new Bundle();
            from.putString("customise_voicemail_greeting_origin", "menu");
            Analytics.getInstance().trackEvent(this, CoreEventTag.CUSTOMISE_VOICEMAIL_GREETING, from);

        } else if (itemId == R.id.call_log_pager_delete) {
            if (favoritesFragment != null) {
                favoritesFragment.getCallLogFragment().getCallLogAdapterHost().deleteSelectedCallLogs();
            }
        } else if (itemId == R.id.burger_menu_settings) {
            // Settings
            UiUtil.startActivityForResultQuietly(this, new Intent(this, DialerSettingsActivity.class));
            if (favoritesFragment != null) {
                favoritesFragment.dismissSpeedDialMenu();
            }
            return true;
        } else if (itemId == R.id.dialtacts_options_menu_default_for_debug) {
            // The debug screen is skipped while the UI is driven by the monkey test tool and opens
            // only if an activity resolves for the intent in this package.
            if (!ActivityManager.isUserAMonkey()) {
                Intent intent = new Intent("com.orange.phone.debug.DEBUG_ACTIVITY").setPackage(getPackageName());
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    UiUtil.startActivityForResultQuietly(this, intent);
                }
            }

            return true;
        } else if (itemId == R.id.dialtacts_options_menu_demo_mode) {
            // The demo screen opens only if an activity resolves for the intent in this package.
            Intent demoIntent = new Intent("com.orange.phone.debug.DEMO_ACTIVITY").setPackage(getPackageName());
            if (getPackageManager().queryIntentActivities(demoIntent, 0).size() > 0) {
                UiUtil.startActivityForResultQuietly(this, demoIntent);
            }

            return true;
        } else if (AliasManager.getInstance().onOptionsItemSelected(this, item)) {
            return true;
        }

        return DeviceCapabilities.getInstance().onMenuItemClick(this, item);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The new intent becomes the current one before any handler runs, so getIntent in later
        // steps and in onResume sees it.
        setIntent(newIntent);
        invalidateOptionsMenu();

        if (newIntent == null) {
            return;
        }

        // Handle sphere switch restart requests
        if (handleRestartIntent(newIntent)) {
            return;
        }

        if (handleCallButton(newIntent)) {
            finish();
            return;
        }

        if (handleDialIntent(newIntent)) {
            return;
        }

        if (handleOpenContactCard(newIntent)) {
            return;
        }

        if (handleAirplaneModeAction(newIntent)) {
            return;
        }

        if (handleThemesIntent(newIntent)) {
            return;
        }

        if (handleNewServicesAccepted(newIntent)) {
            return;
        }

        if (showPendingDialog()) {
            return;
        }

        // Only an intent that no handler claimed clears stateSaved and reaches onboarding and
        // deep-link handling.
        stateSaved = false;
        OnBoardingActivity.startIfNeeded(this, newIntent);
        DeepLinkReceiverActivity.handleDeepLinkIntent(this, newIntent);
    }

    @Override
    protected void onPause() {
        UpdateInfo updateInfo = UpdateInfo.getInstance(this);

        // Remove listener
        updateInfo.removeListener(resumeCallback);
        if (pendingSearchRefresh) {
            exitSearchMode();
            pendingSearchRefresh = false;
        }

        BadgeUpdater.scheduleBadgeUpdate(DialtactsActivity.this);
        AliasManager.getInstance().dismissDialog();
        // Removing every callback cancels a queued banner refresh, so the guard flag is reset to
        // match.
        mainHandler.removeCallbacksAndMessages(null);
        delayedRefreshPending = false;
        SnackbarHelper.hideCurrent();
        // The current tab is saved as the start screen before the activity pauses.
        saveStartScreenChoice();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateInfo updateInfo = UpdateInfo.getInstance(this);

        // Add listener for updates
        updateInfo.addListener(resumeCallback);

        // Runs first so the tab host is refreshed before the popups, the tab choice and the FAB
        // position below.
        favoritesFragment.refreshOnResume();

        // Status popups are skipped while the restart flag is set.
        if (!isActivityRestarting) {
            refreshStatusPopups();
        }
        stateSaved = false;

        // Query the search for voice query
        if (!TextUtils.isEmpty(voiceSearchQuery)) {
            // A pending voice query switches the action bar into search mode and fills the search
            // view with it.
            actionBarController.enterSearchMode();
            ActionBarSearchModeLayout actionBarLayout = actionBarController.getSearchModeLayout();
            if (actionBarLayout != null) {
                actionBarLayout.getSearchView().setText(voiceSearchQuery);
            }
            voiceSearchQuery = null;
        }

        AppHelper.enableOverlayIfNeeded(this);

        // The tab is chosen on every resume from the current intent; firstLaunch is cleared only
        // after this has used it.
        handleShowTabIntent(getIntent());

        if (favoritesFragment != null) {
            favoritesFragment.updateMissedCalls();
        }

        if (firstLaunch) {
            firstLaunch = false;
        }

        // The button is placed for the default tab before any pending animation shows it.
        floatingActionButton.moveToPosition(defaultTab(), false);
        if (pendingFabAnimation) {
            pendingFabAnimation = false;
            floatingActionButton.show(300);
        }

        if (pendingDialpadLaunch) {
            openDialpad(false);
            pendingDialpadLaunch = false;
        }

        // Consumes pendingSearchOpen by starting the dialpad without animation, with no account
        // and with the emergency flag.
        if (pendingSearchOpen) {
            startDialpad(false, null, null, true);
            pendingSearchOpen = false;
        }

        if (pendingSearchClose) {
            if (isInSearchMode()) {
                exitSearchMode();
                pendingSearchClose = false;
            }
        }
        // The dialog is rebuilt on each resume while the flag is set, with the restored checkbox
        // state.
        if (showSendCorrespondentPopup) {
            dialog = CorrespondentNumberHelper.createCorrespondentDialog(this, sendCorrespondentPopupChecked,
                    DialtactsActivity.this::onPopupDismissed);
        }

        AliasManager.getInstance().onScreenResumed(this, actionBarController);

        if (getIntent().hasExtra("DISPLAY_ONBOARDING")) {
            SnackbarHelper.dismissCurrent();
            getIntent().removeExtra("DISPLAY_ONBOARDING");
        }

        scheduleDelayedRefresh();

        // The dual-SIM popup opens only when no other dialog is showing.
        AlertDialog currentDialog = dialog;
        if (currentDialog == null || !currentDialog.isShowing()) {
            if (DualSimExperienceOnboardingActivity.shouldShowOnboarding(this, getIntent())) {
                dialog = DualSimManager.getInstance(this).showDualSimPopup(this);
            }
        }

        DialerPreferences.getInstance().handlePendingPermissionRequest(this);

        RoamingManager.getInstance(this).scheduleBlockedCountryCheck();

        SpamProtectionNotificationManager.getInstance().cancelNotification(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            super.onSaveInstanceState(bundle);
            // A force_first_launch extra makes the saved state mark the next creation as a first
            // launch; the extra is removed so this happens once.
            if (getIntent().hasExtra("force_first_launch")) {
                getIntent().removeExtra("force_first_launch");
                firstLaunch = true;
            }

            bundle.putString("search_query", searchQuery);
            bundle.putBoolean("in_regular_search_ui", inRegularSearchUi);
            bundle.putBoolean("first_launch", firstLaunch);
            // Saves initialOrientation under this key; onCreate reads it into lastOrientation and
            // compares it with the new instance's orientation to detect a rotation.
            bundle.putInt("last_orientation", initialOrientation);
            bundle.putBoolean("is_fab_shown", floatingActionButton.isVisible());
            bundle.putBoolean("is_activity_restarting", isActivityRestarting);
            bundle.putBoolean("show_send_correspondent_number_popup", showSendCorrespondentPopup);
            // The checkbox state is saved only while the correspondent popup is pending, read from
            // the shared dialog when there is one.
            if (showSendCorrespondentPopup) {
                ConfirmDialog confirmDialog = dialog;
                bundle.putBoolean("send_correspondent_number_popup_checked", confirmDialog != null && confirmDialog.isCheckBoxChecked());
            }
            // Set last, so stateSaved becomes true only when all the writes above succeeded.
            stateSaved = true;
        } catch (IllegalStateException e) {
            // Do nothing
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Close CallLog selection
        if (favoritesFragment != null && favoritesFragment.getCallLogFragment() != null) {
            // Leaving the app clears any call log selection.
            favoritesFragment.getCallLogFragment().getCallLogAdapterHost().clearSelection();
        }
    }

    /**
     * Cancel all dragging.
     */
    @Override
    public void cancelSpeedDialDrag() {
        // Called directly and as the remove-mode callback set in onItemHovered; it does nothing
        // before a drag manager is attached.
        if (dragHandler != null) {
            dragHandler.cancelDrag();
        }
    }

    @Override
    public void onOverflowMenuClicked() {
        // Dismiss existing snackbar when opening the overflow menu.
        SnackbarHelper.dismissCurrent();

        // Avoid showing the popup when the activity is finishing or destroyed
        if (isFinishing() || isDestroyed()) {
            return;
        }

        DialtactsPopupMenu overflowMenu = createOverflowMenu(actionBarController.getOverflowAnchor());

        Analytics.getInstance().trackEvent(this, CoreEventTag.MAIN_MENU_3DOTS_CLICK);
        // The alias manager adjusts item visibility after the menu has been built and before it is
        // shown.
        AliasManager.getInstance().updateMenuVisibility(this, overflowMenu.getMenu());

        overflowMenu.show();
    }

    @Override
    public void recreate() {
        // The flag is set on this instance after the recreate request and is saved with the other
        // state.
        super.recreate();
        isActivityRestarting = true;
    }

    @Override
    public void onTypeChanged(SpeedDialAdapter.SpeedDialType type) {
        // Ends a drag: the drop is handed to the remove-mode layout, the action bar leaves remove
        // mode, and auto-scroll is turned back on.
        if (removeModeLayout != null) {
            removeModeLayout.handleDrop();
        }

        actionBarController.exitRemoveMode();

        if (favoritesFragment != null) {
            favoritesFragment.setAutoScrollEnabled(true);
        }
    }

    @Override
    public void onDragMoved(int x, int y, SpeedDialViewHolder from, SpeedDialViewHolder to) {
        // Coordinates are forwarded so the remove target can update its hover state.
        if (removeModeLayout != null) {
            removeModeLayout.updateHover(x, y);
        }
    }

    /**
     * Updates the visibility of {@link #floatingActionButton}.
     */
    public void updateFloatingButtonVisibility() {
        // FloatingActionButton is hidden in remove mode and in search mode.
        if (actionBarController != null) {
            // DELETE mode always hides the button. The second test reads as (tab host present and
            // in edit mode) or inRegularSearchUi. Both checks are skipped while the controller is
            // null.
            if (actionBarController.getMode() == ActionBarController.Mode.DELETE) {
                setFloatingButtonVisible(false);
                return;
            } else if (favoritesFragment != null && favoritesFragment.isInEditMode() || inRegularSearchUi) {
                setFloatingButtonVisible(false);
                return;
            }
        }
        // On tab index 3 with a voicemail fragment, the button shows when the adapter exists and
        // either its open item is selected or nothing is open. Without that fragment, the button
        // is hidden only while the call log loads.
        if (favoritesFragment != null && isFavoritesTabShown()) {
            CallLogViewContract callLogView = favoritesFragment.getVoicemailFragment();

            if (callLogView != null) {
                VoicemailAdapter voicemailAdapter = (VoicemailAdapter) callLogView.getCallLogAdapterHost();
                setFloatingButtonVisible(
                        (voicemailAdapter != null) && ((voicemailAdapter.isOpenItemSelected()) || (!voicemailAdapter.hasOpenPosition())));
            } else if (favoritesFragment != null && favoritesFragment.isCallLogLoading()) {
                setFloatingButtonVisible(false);
            }
        } else if (!isFavoritesTabShown()) {
            if (actionBarController != null) {
                setFloatingButtonVisible(actionBarController.getMode() == ActionBarController.Mode.NORMAL);
            }
        }
    }

    public boolean onSpeedDialDrag(View view, DragEvent dragEvent) {
        // Location events move both the drag state and the speed dial item. Drop and drag-ended
        // events notify the manager and refresh the list. Every event returns true, so it is
        // reported as handled.
        if (dragEvent.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
            if (dragHandler != null) {
                dragHandler.onDrag(view, (int) dragEvent.getX(), (int) dragEvent.getY());
            }

            // Only the tab host is null-checked here; the speed dial fragment is used directly.
            if (favoritesFragment != null) {
                favoritesFragment.getSpeedDialFragment().moveItem((int) dragEvent.getX(), (int) dragEvent.getY());
            }
        } else if (dragEvent.getAction() == DragEvent.ACTION_DROP || dragEvent.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            if (dragHandler != null) {
                dragHandler.notifyDragStarted();
            }

            if (favoritesFragment != null) {
                favoritesFragment.getSpeedDialFragment().refreshList();
            }
        }
        return true;
    }

    private boolean isCallInProgress() {
        // Any state other than idle, ringing included, counts as a call. Without permission to
        // read the state, it counts as no call.
        try {
            return getTelephonyManager().getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException se) {
            // Cannot check the call state, assume that we're not in a call.
            return false;
        }
    }

    private void clearSearchFlag() {
        inRegularSearchUi = false;
    }

    /**
     * These static accessors give other classes in this package access to private state.
     */
    static FloatingButtonAnimator getFloatingButton(DialtactsActivity activity) {
        return activity.floatingActionButton;
    }

    static CallLogHost getFavoritesFragment(DialtactsActivity activity) {
        return activity.favoritesFragment;
    }

    static SpeedDialDragLayout getSpeedDialDragLayout(DialtactsActivity activity) {
        return activity.speedDialDragLayout;
    }

    static void setPendingSearchClose(DialtactsActivity activity, boolean pendingSearchClose) {
        activity.pendingSearchClose = pendingSearchClose;
    }

    static int getDefaultTab(DialtactsActivity activity) {
        return activity.defaultTab();
    }

    private int defaultTab() {
        // The default tab is index 2; onResume positions the floating button for it.
        return 2;
    }

    private TelecomManager getTelecomManager() {
        return (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean hasOrientationChanged() {
        // Differs only after a rotation, until handleShowTabIntent sets lastOrientation back.
        return lastOrientation != initialOrientation;
    }

    private boolean isFavoritesTabShown() {
        // Tab index 3 is the one this screen treats as the favorites tab.
        return favoritesFragment != null && favoritesFragment.getCurrentTabIndex() == 3;
    }

    private void runMultiServiceCheck(MultiServiceManager multiService) {
        applyMultiServiceState(multiService);
    }

    // open Settings/Notifications App Settings
    private void openNotificationSettings() {
        // Positive action of the blocked-notifications popup.
        NotificationSettingsHelper.openAppNotificationSettings(DialtactsActivity.this);
    }

    public void setShowSendCorrespondentPopup(boolean showSendCorrespondentPopup) {
        this.showSendCorrespondentPopup = showSendCorrespondentPopup;
    }

    public void requestDialpadLaunch() {
        pendingDialpadLaunch = true;
    }

    @Override
    public void onSearchDismissed() {
        // Dismissing search goes through the back handling, so it leaves search mode the same way
        // as the back key.
        onBackPressed();
    }

    public void requestSearchOpen() {
        // Despite the name, onResume reacts to this flag by starting the dialpad with the
        // emergency flag.
        pendingSearchOpen = true;
    }

    public void openDialpad(boolean fromFAB) {
        // fromFAB controls only the animated exit and the button hide in startDialpad.
        startDialpad(fromFAB, null, null, false);
    }

    @Override
    public ActionBarHost getActionBarHost() {
        return actionBarController;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Does nothing; exitSearchMode calls it with offset 0 before onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Search mode means the search fragment is shown, as tracked by inRegularSearchUi.
     */
    public boolean isInSearchMode() {
        return inRegularSearchUi;
    }

    @Override
    public void onSearchTextChanged(String newText) {
        onSearchQueryChanged(newText);
    }

    @Override
    public void onNormalModeRestored() {
        // Runs when the action bar returns to normal mode, so popups and tips hidden during
        // another mode are shown again.
        refreshStatusPopups();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.MAIN;
    }

}
