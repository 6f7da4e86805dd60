/*
 * Shows at most one banner on a main-screen tab, picked by a fixed priority of checks. showBanner
 * is the entry point. It clears the container's listener and any old banner, then walks the
 * VOICE_MAIL chain or the general chain and inflates the first banner whose check passes, or hands
 * the container to VoicemailBannerManager or the alias manager. Each inflate method attaches click
 * listeners that call a static handler here. The handlers usually remove the banner with
 * removeBanner, record the dismissal on a singleton manager, log an Analytics event and then open
 * a settings screen, role request or activity.
 */
package com.orange.phone;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import app.notification.NotificationSettingsHelper;

import app.playback.VoicemailBannerManager;

import app.push3.PushNotification;
import app.push3.PushNotificationStore;

import app.roaming.RoamingManager;

import dialer.DefaultDialerManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasManager2;
import com.orange.phone.firstuse.LaunchIconTutorialActivity;
import com.orange.phone.firstuse.SlideShowActivity;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.CorrespondentNumberHelper;
import com.orange.phone.settings.DefaultAppProblemManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.VisualVoicemailUtil;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.AppHelper;

import launchicon.LaunchIconTutorialManager;

import companion.plugin.CompanionPluginRegistry;

/**
 * Creates and manages the various banners.
 *
 */
public class BannerManager {

    /**
     * The main screen tab that a banner is shown on.
     */
    public enum Tabulation {
        /**
         * SPEED_DIAL skips the slideshow, push, alias redirect, launch-icon and companion banners
         * in showBanner. VOICE_MAIL uses a separate chain that never reaches the general one.
         * CALL_LOG can get any banner of the general chain.
         */
        SPEED_DIAL,
        CALL_LOG,
        VOICE_MAIL
    }


    /**
     * The primary, secondary and fallback deep-link handlers all do the same thing: they dismiss
     * the push banner and log it as cancelled. The clicked View is not used.
     */
    private static void onDeepLinkPrimaryClick(final Context appContext, final ViewGroup container,
                                               final String title, final String pushId, final View v) {
        dismissFaPushBanner(appContext, container, title, pushId);
    }

    private static void onDeepLinkSecondaryClick(final Context appContext, final ViewGroup container,
                                                 final String title, final String pushId, final View v) {
        dismissFaPushBanner(appContext, container, title, pushId);
    }

    private static void onDeepLinkFallbackClick(final Context appContext, final ViewGroup container, final String title,
                                                final String pushId, final View v) {
        dismissFaPushBanner(appContext, container, title, pushId);
    }

    /**
     * Builds and shows the dialog at once. The positive button opens the system default-apps
     * settings through startActivityForResult, so the result comes back to callingActivity with
     * requestCode. The dialog is returned so the caller can keep or dismiss it.
     */
    public static ConfirmDialog showDefaultAppsDialog(final Activity callingActivity, final int requestCode) {
        final String callingAppName = callingActivity.getString(R.string.app_name);
        final String message = callingActivity.getString(R.string.default_application_request_banner, callingAppName);
        final ConfirmDialog dialog = new AlertDialogBuilder(callingActivity)
                .setMessage(message)
                .setTitle(R.string.default_application_alert_title)
                .setPositiveButton(R.string.default_application_alert_button,
                                   () -> startDefaultAppsSettings(callingActivity, requestCode))
                .build();
        dialog.show();
        return dialog;
    }

    private static void startDefaultAppsSettings(final Activity callingActivity, final int requestCode) {
        final Intent i = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        callingActivity.startActivityForResult(i, requestCode);
    }

    /**
     * Marks the banner dismissed on MultiServiceManager before launching SlideShowActivity for a
     * result. The EXTRA_COMING_FROM_CALL_LOG extra is set to true.
     */
    private static void openSlideShow(Activity context, View view) {
        MultiServiceManager.getInstance().setBannerDismissed(true);
        Intent slideShowIntent = new Intent(context, SlideShowActivity.class);
        slideShowIntent.putExtra("EXTRA_COMING_FROM_CALL_LOG", true);
        UiUtil.startActivityForResultQuietly(context, slideShowIntent);
    }

    private static boolean shouldShowCompanionDismissBanner(Context appContext) {
        boolean wifiConnected = NetworkUtils.isWifiConnected(appContext);
        // True only when the device is off Wi-Fi and updateRoaming returns true. Because of
        // short-circuiting, updateRoaming is not called at all while Wi-Fi is connected.
        return !wifiConnected && RoamingManager.getInstance(appContext).updateRoaming(appContext);
    }

    /**
     * The stored notification is cleared before the banner is removed and the cancel event is
     * logged. The event bundle carries the push title and campaign id.
     */
    private static void dismissFaPushBanner(Context context, ViewGroup container, String title, String pushId) {
        final PushNotificationStore instance = PushNotificationStore.getInstance(context);
        instance.clearNotification(context);
        removeBanner(container);
        Bundle bundle = new Bundle();
        bundle.putString("FA_push_title", title);
        bundle.putString("push_campaign_id", pushId);
        Analytics.getInstance().trackEvent(context, CoreEventTag.FA_PUSH_BANNER_CANCEL, bundle);
    }

    /**
     * Acts only when a view with id banner exists anywhere under container. It then removes the
     * container's first child, so the banner must be child 0. If container has no banner view,
     * nothing changes. If container has no children, getChildAt returns null and nothing is
     * removed.
     */
    public static void removeBanner(ViewGroup container) {
        if (container.findViewById(R.id.banner) != null) {
            View child = container.getChildAt(0);
            if (child != null) container.removeView(child);
        }
    }

    private static boolean shouldShowFaPushBanner(Context appContext) {
        return PushNotificationStore.getInstance(appContext).hasNotification(appContext);
    }

    private static boolean shouldShowLaunchIconBanner(Context context) {
        LaunchIconTutorialManager instance = LaunchIconTutorialManager.getInstance(context);
        // All three checks must hold: the tutorial manager reports eligible, a network is
        // connected, and AppUpdater does not report an embedded install.
        return (instance.isEligible() && NetworkUtils.isNetworkConnected(context) && !AppUpdater.isEmbedded(context));
    }

    /**
     * Dismisses the deprecation and removes the banner. Favorites are reloaded only when the host
     * is a DialtactsActivity; any other host gets no refresh.
     */
    private static void onFirstUseBannerClick(final ViewGroup container, final Activity activity, final View view) {
        final DefaultDialerManager instance = DefaultDialerManager.getInstance();
        instance.dismissDeprecation();
        removeBanner(container);
        if (activity instanceof DialtactsActivity) {
            ((DialtactsActivity) activity).reloadFavorites();
        }
    }

    private static void inflateSpeedDialBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        // With a non-null root, inflate attaches the layout to container and returns container
        // itself. So root is the container, and findViewById searches the whole container.
        View root = inflater.inflate(R.layout.speed_dial_banner, container);
        View view = root.findViewById(R.id.banner_button);
        view.setOnClickListener(v -> openSlideShow(activity, v));
    }

    /**
     * The banner is removed and the event logged before the terms popup is shown, so the popup
     * opens over a tab without the banner.
     */
    private static void onTermsBannerClick(ViewGroup container, Activity activity, View view) {
        removeBanner(container);
        Analytics.getInstance().trackEvent(activity, CoreEventTag.TERMS_AND_CONDITIONS_BANNER_SHOW_POPUP);
        DefaultDialerManager instance = DefaultDialerManager.getInstance();
        instance.showTermsPopup(activity);
    }

    private static void onVoicemailGreetingClick(Activity activity, View view) {
        VisualVoicemailUtil.showGreetingChooser(activity);
        Bundle bundle = new Bundle();
        // The origin value "banner" lets this event be told apart from other places that open the
        // greeting chooser.
        bundle.putString("customise_voicemail_greeting_origin", "banner");
        Analytics.getInstance().trackEvent(activity, CoreEventTag.CUSTOMISE_VOICEMAIL_GREETING, bundle);
    }

    private static void inflateFirstUseBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.first_use_banner, container);
        View views = root.findViewById(R.id.deprecated_button);
        final DefaultDialerManager defaultDialerManager = DefaultDialerManager.getInstance();
        // The deprecated button gets a listener and is made visible only when
        // shouldShowDeprecatedButton is true. Otherwise it keeps the layout's own visibility and
        // has no listener. The change button is always wired to the terms popup.
        if(defaultDialerManager.shouldShowDeprecatedButton()){
            views.setVisibility(View.VISIBLE);
            views.setOnClickListener(v -> onFirstUseBannerClick(container, activity, v));
        }

        View button;
        button = root.findViewById(R.id.change_button);
        button.setOnClickListener(v -> onTermsBannerClick(container, activity, v));

    }

    /**
     * Reads the current push notification from PushNotificationStore and fills in its title and
     * message. showBanner calls this only after shouldShowFaPushBanner has reported a stored
     * notification. Exactly one button group is made visible: the primary/secondary group when a
     * deep-link intent can be built, otherwise the fallback group.
     */
    private static void inflateDeepLinkBanner(Context context, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.deeplink_banner, container);
        TextView title = root.findViewById(R.id.title);
        TextView description = root.findViewById(R.id.description);
        TextView primaryButton = root.findViewById(R.id.primary_button);
        TextView secondaryButton = root.findViewById(R.id.secondary_button);
        TextView fallbackButton = root.findViewById(R.id.single_button);
        LinearLayout primarySecondaryButtons = root.findViewById(R.id.primary_secondary_buttons);
        LinearLayout fallbackButtons = root.findViewById(R.id.fallback_buttons);

        final PushNotification notification = PushNotificationStore.getInstance(context).getNotification();
        final String titleText = notification.getTitle();
        final String descriptionText = notification.getMessage();
        final String pushId = notification.getId();
        title.setText(titleText);
        description.setText(descriptionText);

        String deepLink = notification.getLink();
        if(deepLink != null) {
            final Uri uri = Uri.parse(deepLink);
            final String scheme = uri.getScheme();
            final String noQuotesDeepLink = 0 > deepLink.indexOf("//") ? deepLink : deepLink.substring(2 + deepLink.indexOf("//"));
            // buildDeepLinkIntent may return null. In that case the fallback button group is shown
            // instead of the primary/secondary group.
            final Intent deepLinkIntent = DeepLinkReceiverActivity.buildDeepLinkIntent(context, Intent.ACTION_VIEW, scheme, noQuotesDeepLink);
            if(deepLinkIntent != null){
                primarySecondaryButtons.setVisibility(View.VISIBLE);
                fallbackButton.setOnClickListener(v -> onFaPushBannerClick(container, context, deepLinkIntent, titleText, pushId, v));
                primaryButton.setOnClickListener(v -> onDeepLinkPrimaryClick(context, container, titleText, pushId, v));
            } else {
                fallbackButtons.setVisibility(View.VISIBLE);
                secondaryButton.setOnClickListener(v -> onDeepLinkSecondaryClick(context, container, titleText, pushId, v));
            }
        } else {
            fallbackButtons.setVisibility(View.VISIBLE);
            secondaryButton.setOnClickListener(v -> onDeepLinkFallbackClick(context, container, titleText, pushId, v));
        }
    }

    /**
     * Removes the banner and clears the stored notification before starting the intent, so the
     * banner is gone even if the launch fails inside startActivitySafely. The click is then logged
     * with the push title and campaign id.
     */
    private static void onFaPushBannerClick(ViewGroup container, Context context,
                                            Intent intent, String title, String pushId, View view) {
        removeBanner(container);
        final PushNotificationStore instance = PushNotificationStore.getInstance(context);
        instance.clearNotification(context);
        UiUtil.startActivitySafely(context, intent);
        Bundle bundle = new Bundle();
        bundle.putString("FA_push_title", title);
        bundle.putString("push_campaign_id", pushId);
        Analytics.getInstance().trackEvent(context, CoreEventTag.FA_PUSH_BANNER_CLICK, bundle);
    }

    /**
     * The registry records the dismissal before the banner view is removed.
     */
    private static void onCompanionAppInstallClick(CompanionPluginRegistry registry, Context appContext, ViewGroup container, View view) {
        registry.dismissBanner(appContext);
        BannerManager.removeBanner(container);
    }

    /**
     * Tapping the card and tapping the open button both call launchBanner. Neither removes the
     * banner.
     */
    private static void onCompanionAppCardClick(CompanionPluginRegistry registry, Context appContext, View view) {
        registry.launchBanner(appContext);
    }

    private static void onCompanionAppOpenClick(CompanionPluginRegistry registry, Context appContext, View view) {
        registry.launchBanner(appContext);
    }

    /**
     * Closing removes the banner, dismisses the launch-icon tutorial and logs the close. Choosing
     * replace does the same and also starts LaunchIconTutorialActivity.
     */
    private static void onCloseLaunchIconBannerClick(ViewGroup container, Context appContext, View view) {
        removeBanner(container);
        LaunchIconTutorialManager instance = LaunchIconTutorialManager.getInstance(appContext);
        instance.dismiss();
        Analytics.getInstance().trackEvent(appContext, CoreEventTag.CLOSE_BANNER_LAUNCH_ICON_TUTO);
    }

    /**
     * Uses the application context for the tutorial manager and Analytics. The Activity is needed
     * to start the tutorial for a result.
     */
    private static void onReplaceLaunchIconClick(ViewGroup container, Context appContext, Activity context, View view) {
        removeBanner(container);
        Analytics.getInstance().trackEvent(appContext, CoreEventTag.REPLACE_LAUNCH_ICON_TUTORIAL);
        LaunchIconTutorialManager instance = LaunchIconTutorialManager.getInstance(appContext);
        instance.dismiss();
        Intent intent = new Intent(context, LaunchIconTutorialActivity.class);
        UiUtil.startActivityForResultQuietly(context, intent);
    }

    private static void inflateLaunchIconBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.launcher_icon_tuto_banner, container);
        View titleView = view.findViewById(R.id.launch_icon_title);
        View crossButton = view.findViewById(R.id.cross_button);
        Context appContext = activity.getApplicationContext();
        // view is the container, because inflate returns the root. So this listener catches taps
        // on the whole container as well as on the title. The cross button has its own listener
        // that only closes the banner.
        View.OnClickListener onClickListener = v -> onReplaceLaunchIconClick(container, appContext, activity, v);
        view.setOnClickListener(onClickListener);
        titleView.setOnClickListener(onClickListener);
        crossButton.setOnClickListener(v -> onCloseLaunchIconBannerClick(container, appContext, v));
    }

    private static void inflateCompanionAppBanner(Context appContext, LayoutInflater inflater, ViewGroup container, CompanionPluginRegistry registry) {
        View root = inflater.inflate(R.layout.companion_app_banner, container);
        TextView title = root.findViewById(R.id.companion_title);
        title.setText(registry.getBannerTitle());
        TextView summary = root.findViewById(R.id.companion_summary);
        summary.setText(registry.getBannerSummary());
        TextView open = root.findViewById(R.id.open);
        // When the registry gives no button text, the divider is hidden and the open view keeps
        // its layout text. Otherwise the registry's text replaces it.
        if(TextUtils.isEmpty(registry.getBannerButton())) {
            View divider = root.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
        } else {
            open.setText(registry.getBannerButton());
        }
        View dismiss = root.findViewById(R.id.dismiss);
        // The dismiss view is shown only for a dismissible plugin. Its listener is attached either
        // way but can only be tapped while visible.
        if (registry.isDismissible()) {
            dismiss.setVisibility(View.VISIBLE);
        } else {
            dismiss.setVisibility(View.GONE);
        }
        dismiss.setOnClickListener(view -> onCompanionAppInstallClick(registry, appContext, container, view));
        open.setOnClickListener(view -> onCompanionAppOpenClick(registry, appContext, view));
        // root is the container, so a tap anywhere outside the dismiss and open views launches the
        // plugin.
        root.setOnClickListener(view -> onCompanionAppCardClick(registry, appContext, view));
    }

    /**
     * Close banner click listener:
     * removes the banner and stops keeping it visible.
     */
    private static void onDismissBannerClick(ViewGroup container, Context appContext, View view) {
        BannerManager.removeBanner(container);
        // The VOICE_MAIL chain of showBanner inflates this banner only while
        // VisualVoicemailUtil.isKeepBannerVisible holds.
        VisualVoicemailUtil.setKeepBannerVisible(appContext, false);
    }

    /**
     * Opens the caller ID settings.
     */
    private static void onCallerIdBannerClick(Activity activity, View v) {
        // Logs the same event tag as onCallLogCallerIdAppClick, and both go on to the
        // call-screening role request.
        Analytics.getInstance().trackEvent(activity, CoreEventTag.CALL_LOG_BANNER_CLICK_DEFAULT_CALLER_ID_APP);
        openCallerIdSettings(activity);
    }

    /**
     * Refreshes the screen once sending phone numbers is permitted.
     */
    private static void onNotSendingNumbersDialogDismiss(Activity activity, DialogInterface dialog) {
        // The correspondent choice is logged on every dismissal. The favorites and the spam banner
        // are refreshed only when sending numbers is now permitted and the host is a
        // DialtactsActivity.
        CorrespondentNumberHelper.trackCorrespondentChoice(activity);
        if (SendCorrespondentNumberManager.getInstance(activity).isSendPhoneNumbersPermitted() &&
            activity instanceof DialtactsActivity) {
            final DialtactsActivity dialtactsActivity = (DialtactsActivity) activity;
            dialtactsActivity.reloadFavorites();
            dialtactsActivity.showSpamBanner(dialtactsActivity);
            dialtactsActivity.refreshFavoritesView();
        }
    }

    private static void onNotSendingNumbersClick(Activity activity, View v) {
        Analytics.getInstance().trackEvent(activity, CoreEventTag.CALL_LOG_BANNER_CLICK_NOT_SENDING_NUMBERS_TO_BACKEND);
        // Opens the correspondent dialog with its flag set to true. The refresh work runs when the
        // dialog is dismissed, not when the banner is tapped.
        CorrespondentNumberHelper.createCorrespondentDialog(activity,
                                                            true,
                                                            dialog -> onNotSendingNumbersDialogDismiss(activity, dialog));
    }

    /**
     * areNotificationsBlocked was read when the banner was inflated. If it was true, the app-wide
     * notification settings open; otherwise the dialer channel settings open.
     */
    private static void onToggleClick(boolean areNotificationsBlocked, Context context, View view) {
        if(areNotificationsBlocked) {
            NotificationSettingsHelper.openAppNotificationSettings(context);
        } else {
            NotificationSettingsHelper.openDialerChannelSettings(context);
        }
    }

    private static void onDismissCompanionClick(ViewGroup container, Context context, View view){
        removeBanner(container);
        RoamingManager roamingManager = RoamingManager.getInstance(context);
        // Records on RoamingManager that the user closed the banner, after removing it from the
        // container.
        roamingManager.setBannerClosed(true);
    }

    private static void onCallLogCallerIdAppClick(Activity activity, View v){
        Analytics.getInstance().trackEvent(activity, CoreEventTag.CALL_LOG_BANNER_CLICK_DEFAULT_CALLER_ID_APP);
        openCallerIdSettings(activity);
    }

    /**
     * Does the same work as onCallLogDefaultAppClick. A null MultiServiceManager or a null
     * antispam service skips only the popup flag. Marking the banner clicked, logging and the
     * default-dialer request, made with request code 5048, always happen.
     */
    private static void onCallLogDefaultAppAltClick(Activity activity, DialtactsActivity dialtactsActivity, View v) {
        final MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        if (multiServiceManager != null) {
            AbstractServiceConfig antispamService = multiServiceManager.antispamService;
            if (antispamService != null
                && antispamService.isEnabled()
                && !SendCorrespondentNumberManager.getInstance(activity).isSendPhoneNumbersPermitted()) {
                // Antispam is enabled but correspondent phone numbers are not sent:
                // flag that the user should be asked to send them.
                dialtactsActivity.setShowSendCorrespondentPopup(true);
            }
        }
        DefaultAppProblemManager.getInstance(activity).setDefaultAppBannerClicked(true);
        Analytics.getInstance().trackEvent(activity, CoreEventTag.CALL_LOG_BANNER_CLICK_DEFAULT_APP);
        openDefaultAppsSettings(activity);
    }

    private static void onCallLogDefaultAppClick(Activity activity, DialtactsActivity dialtactsActivity, View v) {
        final MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        if (multiServiceManager != null) {
            AbstractServiceConfig antispamService = multiServiceManager.antispamService;
            if (antispamService != null
                && antispamService.isEnabled()
                && !SendCorrespondentNumberManager.getInstance(activity).isSendPhoneNumbersPermitted()) {
                // Antispam is enabled but correspondent phone numbers are not sent:
                // flag that the user should be asked to send them.
                dialtactsActivity.setShowSendCorrespondentPopup(true);
            }
        }
        DefaultAppProblemManager.getInstance(activity).setDefaultAppBannerClicked(true);
        Analytics.getInstance().trackEvent(activity, CoreEventTag.CALL_LOG_BANNER_CLICK_DEFAULT_APP);
        openDefaultAppsSettings(activity);
    }

    private static void inflateCompanionDismissBanner(Context appContext, LayoutInflater inflater,ViewGroup container) {
        // Attaches the dismiss-banner layout to container; only its dismiss button gets a
        // listener.
        View pairingBanner = inflater.inflate(R.layout.companion_app_dismiss_banner,container);
        View button= pairingBanner.findViewById(R.id.companion_dismiss_button);
        button.setOnClickListener(view -> onDismissCompanionClick(container, appContext, view));
    }

    private static void inflateToggleBanner(Context appContext, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.call_screen_banner, container);
        TextView title = root.findViewById(R.id.call_screen_title);
        TextView summary = root.findViewById(R.id.call_screen_summary);
        // Read once here. The title, the summary and the button's target all follow this single
        // value, even if the setting changes while the banner is shown.
        final boolean blocked = NotificationSettingsHelper.areNotificationsBlocked(appContext);
        int titleRes = blocked ? R.string.call_banner_toggle_title_blocked : R.string.call_banner_toggle_title_not_blocked;
        title.setText(appContext.getString(titleRes, appContext.getString(R.string.app_name)));
        final int summaryRes = blocked ? R.string.call_banner_toggle_summary_blocked : R.string.call_banner_toggle_summary_not_blocked;
        summary.setText(appContext.getString(summaryRes));
        View button = root.findViewById(R.id.next_button);
        button.setOnClickListener(v -> onToggleClick(blocked, appContext, v));
    }

    /**
     * The caller-id layout is reused with the app name in its text. A tap anywhere on the
     * container asks for the call-screening role.
     */
    private static void inflateCallLogCallerIdBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.call_log_page_caller_id_banner, container);
        TextView text = root.findViewById(R.id.caller_id_text);
        text.setText(activity.getString(R.string.call_banner_caller_id_privilege_permission_not_granted, activity.getString(R.string.app_name)));
        root.setOnClickListener(v -> onCallLogCallerIdAppClick(activity, v));
    }

    private static void inflateCallLogDefaultAppAltBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        // Requires the host to be a DialtactsActivity; the cast throws ClassCastException for any
        // other Activity.
        DialtactsActivity dialtactsActivity = (DialtactsActivity) activity;
        View root = inflater.inflate(R.layout.call_log_page_default_app_banner, container);
        TextView text = root.findViewById(R.id.text);
        text.setText(activity.getString(R.string.call_banner_default_app_warning, activity.getString(R.string.app_name)));
        TextView subtext = root.findViewById(R.id.subtext);
        // The subtext is built with UiUtil.formatHtml, with the app name as its argument.
        subtext.setText(UiUtil.formatHtml(activity, R.string.call_banner_default_app_warning_desc, activity.getString(R.string.app_name)));
        root.setOnClickListener(v -> onCallLogDefaultAppAltClick(activity, dialtactsActivity, v));
    }

    private static void inflateCallLogDefaultAppBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        // Shares its layout with the alt banner, but sets only the main text, from a different
        // string. Like the alt banner, it requires a DialtactsActivity host.
        DialtactsActivity dialtactsActivity = (DialtactsActivity) activity;
        View root = inflater.inflate(R.layout.call_log_page_default_app_banner, container);
        TextView text = root.findViewById(R.id.text);
        text.setText(activity.getString(R.string.call_banner_dialer_privilege_permission_not_granted, activity.getString(R.string.app_name)));
        root.setOnClickListener(v -> onCallLogDefaultAppClick(activity, dialtactsActivity, v));
    }

    private static void inflateNotSendingNumbersBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        // Reuses the caller-id layout with the correspondent-number strings. A tap opens the
        // correspondent dialog rather than a role request.
        View root = inflater.inflate(R.layout.call_log_page_caller_id_banner, container);
        TextView title = root.findViewById(R.id.caller_id_text);
        title.setText(R.string.call_banner_allow_correspondent_to_send_text);
        TextView description = root.findViewById(R.id.caller_id_subtext);
        description.setText(R.string.call_banner_allow_correspondent_to_send_text_sub);
        root.setOnClickListener(v -> onNotSendingNumbersClick(activity, v));
    }

    private static void inflateCallerIdSettingsBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.call_log_page_caller_id_banner, container);
        TextView title = root.findViewById(R.id.caller_id_text);
        title.setText(R.string.call_banner_caller_id_disabled);
        TextView description = root.findViewById(R.id.caller_id_subtext);
        // The description is built with UiUtil.formatHtml, with the app name as its argument. A
        // tap on the container asks for the call-screening role.
        description.setText(UiUtil.formatHtml(activity,R.string.call_banner_caller_id_disabled_desc, activity.getString(R.string.app_name)));
        root.setOnClickListener(v -> onCallerIdBannerClick(activity, v));
    }

    private static void inflateVoicemailBanner(Context context, LayoutInflater inflater, ViewGroup container) {
        View voicemailBanner = inflater.inflate(R.layout.voicemail_banner, container);
        TextView title = voicemailBanner.findViewById(R.id.voicemail_title);
        View dismiss = voicemailBanner.findViewById(R.id.voicemail_dismiss);
        // The title is formatted with the voicemail sender string. Only the dismiss view gets a
        // listener.
        title.setText(context.getString(R.string.voicemail_banner, context.getString(R.string.voicemail_sender)));
        dismiss.setOnClickListener(view -> onDismissBannerClick(container, context, view));
    }

    private static void inflateVoicemailNoticeBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        // The notice banner is only text and attaches no listeners.
        View voicemailBanner = inflater.inflate(R.layout.voicemail_notice_banner, container);
        TextView title = voicemailBanner.findViewById(R.id.voicemail_title);
        title.setText(activity.getString(R.string.voicemail_banner_notice, activity.getString(R.string.app_name)));
    }

    private static void inflateVoicemailGreetingBanner(Activity activity, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.voicemail_greeting_banner, container);
        // root is the container, so a tap anywhere on it opens the greeting chooser.
        root.setOnClickListener(v -> onVoicemailGreetingClick(activity, v));
    }

    public static void openCallerIdSettings(Activity activity) {
        // The result comes back to activity's onActivityResult with code 5050. The default-dialer
        // request uses 5048 and the default-apps dialog uses 5049.
        UiUtil.requestCallScreeningRole(activity, 5050);
    }

    public static void openDefaultAppsSettings(Activity activity) {
        UiUtil.requestDefaultDialer(activity, 5048);
    }

    /**
     * Set banner relatively to {@code tabulation}.
     *
     * @param activity the context
     * @param inflater the inflater
     * @param container the container to inflate the view
     * @param tabulation the tabulation type
     */
    public static void showBanner(Activity activity, LayoutInflater inflater, ViewGroup container, Tabulation tabulation) {
        // Several inflate methods set their listener on the container itself, because inflate
        // returns the container. Clearing it here stops a tap from still firing the previous
        // banner's handler.
        container.setOnClickListener(null);
        container.requestFocus();
        AliasManager2 aliasManager = AliasManager.getInstance();
        // Removing first keeps at most one banner in the container before the chain below adds a
        // new one.
        removeBanner(container);

        // On the VOICE_MAIL tab only this chain runs, and its first true check wins. If none
        // holds, no banner is shown.
        if (Tabulation.VOICE_MAIL == tabulation) {
            if (VisualVoicemailUtil.isVvmEnabledForUser(activity)) {
                inflateVoicemailNoticeBanner(activity, inflater, container);
            } else if (VoicemailBannerManager.shouldShowBanner(activity)) {
                VoicemailBannerManager instance = VoicemailBannerManager.getInstance();
                instance.inflateBanner(activity, inflater, container);
            } else if (VisualVoicemailUtil.isKeepBannerVisible(activity)) {
                inflateVoicemailBanner(activity, inflater, container);
            } else if (VisualVoicemailUtil.isVisualVoicemailEnabledNow()) {
                inflateVoicemailGreetingBanner(activity, inflater, container);
            }

        } else if (AppHelper.shouldShowSettingsPrompt(activity)) {
            inflateNotSendingNumbersBanner(activity, inflater, container);

        } else if (AppHelper.shouldShowAnonymousPrompt(activity)) {
            inflateCallerIdSettingsBanner(activity, inflater, container);

        } else if (AppHelper.shouldShowDialerPrompt(activity)) {
            inflateCallLogDefaultAppAltBanner(activity, inflater, container);

        } else if (AppHelper.isNotBlocked(activity)) {
            inflateCallLogDefaultAppBanner(activity, inflater, container);

        } else if (Tabulation.SPEED_DIAL != tabulation && DefaultDialerManager.getInstance().shouldShowSlideShowBanner()) {
            inflateSpeedDialBanner(activity, inflater, container);

        } else if (DefaultDialerManager.getInstance().shouldShowTermsBanner(activity)) {
            inflateFirstUseBanner(activity,inflater, container);

        } else if (!NotificationSettingsHelper.areNotificationsBlocked(activity) && NotificationSettingsHelper.areNotificationsEnabled(activity)) {

            if (AppHelper.shouldShowOverlayPrompt(activity)) {
                inflateCallLogCallerIdBanner(activity, inflater, container);

            } else if (Tabulation.SPEED_DIAL != tabulation && shouldShowFaPushBanner(activity)) {
                inflateDeepLinkBanner(activity, inflater, container);

            } else if (aliasManager.isSetupRequired(activity)) {
                // The alias manager inflates and wires its own subscription panel into container.
                aliasManager.bindSubscriptionPanel(activity, inflater, container);
            } else if (Tabulation.SPEED_DIAL != tabulation && aliasManager.shouldPromptSetup()){
                aliasManager.bindRedirectPanel(activity, inflater, container);

            } else if (Tabulation.SPEED_DIAL != tabulation && shouldShowLaunchIconBanner(activity)) {
                inflateLaunchIconBanner(activity, inflater, container);

            } else if (Tabulation.SPEED_DIAL != tabulation && shouldShowCompanionDismissBanner(activity)) {
                inflateCompanionDismissBanner(activity, inflater, container);

            } else if(Tabulation.SPEED_DIAL != tabulation && CompanionPluginRegistry.findBannerPlugin() != null ) {
                CompanionPluginRegistry registry = CompanionPluginRegistry.findBannerPlugin();
                new StringBuilder().append("show companion app banner for ").append(registry.getBannerTitle());
                inflateCompanionAppBanner(activity, inflater, container, registry);
            }

        } else {
            // Notifications are blocked or disabled: prompt for the notifications toggle.
            inflateToggleBanner(activity, inflater, container);
        }
    }

    /**
     * Shows the default-apps dialog with request code 5049.
     */
    public static ConfirmDialog showDefaultAppsBanner(Activity activity) {
        return showDefaultAppsDialog(activity, 5049);
    }

}
