/*
 * Counts, in its own preference store, the calls made from the app, the calls made while it was
 * the default dialer, and a run of consecutive calls placed from elsewhere, then uses these counts
 * to decide when to show two prompts. Recording an app call grows its total and ends the external
 * run. A problem dialog appears once the banner was clicked, at least three app calls exist, none
 * were made as default, and no do-not-show-again flag is set. A second popup is started once ten
 * external calls happen in a row and the user has not marked it understood.
 */
package com.orange.phone.settings;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.orange.incallui.ExternalCallsPopupActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.UiUtil;

public class DefaultAppProblemManager extends PreferencesStore {
    private static DefaultAppProblemManager instance;
    private final String consecutiveExternalCountKey = "CONSECUTIVE_CALLS_FROM_EXTERNAL_COUNT";
    private final String bannerClickedKey = "has_default_app_banner_been_clicked";
    private final String callsMadeKey = "calls_made_from_the_app";
    private final String defaultCallCountKey = "calls_made_from_the_app_being_default_count";

    private DefaultAppProblemManager(Context context) {
        super(context);
    }

    /**
     * Lazy singleton: the context from the first call is the one the store is built with, and
     * later contexts are ignored.
     */
    public static DefaultAppProblemManager getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultAppProblemManager(context);
        }
        return instance;
    }

    private boolean shouldShowProblem(Context context) {
        // All six conditions must hold. The do-not-show-again key is checked both in this store
        // and in the default shared preferences, so either flag being true suppresses the dialog.
        // Example: banner clicked, 0 default calls, 3 app calls, both flags unset and
        // AppHelper.isNotBlocked true gives true; with 2 app calls it gives false.
        return hasBannerBeenClicked() && getDefaultCallCount() == 0 && getCallsMadeFromApp() >= 3 && !readBoolean("prefDoNotShowAgainDefaultAppProblem", false) && !isDoNotShowAgainSet(context) && AppHelper.isNotBlocked(context);
    }

    public ConfirmDialog showProblemDialog(Context context) {
        // Returns null whenever the dialog is not shown, so callers must handle null.
        if (getInstance(context).shouldShowProblem(context)) {
            // A non-null result means some activity can handle the default-app intent. That result
            // picks the subtitle text and decides whether the subtitle gets a click listener that
            // opens the picker.
            boolean hasDefaultAppPicker = DialerIntents.getDefaultAppIntent().resolveActivity(context.getPackageManager()) != null;
            // The analytics event is recorded only when the dialog is actually built and shown,
            // not when the check fails.
            Analytics.getInstance().trackEvent(context, CoreEventTag.NO_DIALLER_BY_DEFAULT_ISSUE);
            // The checkbox is bound to the same do-not-show-again key string that
            // shouldShowProblem tests.
            ConfirmDialog confirmDialog = new AlertDialogBuilder(context).setTitle(UiUtil.fromHtmlCompat(context.getString(R.string.default_app_problem_title, context.getString(R.string.app_name)))).setMessage(UiUtil.fromHtmlCompat(context.getString(hasDefaultAppPicker ? R.string.default_app_problem_subtitle_default_app_picker : R.string.default_app_problem_subtitle))).setMessageClickListener(view -> openHelpPage(context, view)).setSubtitleClickListener((!hasDefaultAppPicker) ? null : (view -> openDefaultAppPicker(context, view))).setPositiveButton(R.string.default_app_problem_got_it, null).setCancelable(false).setCheckBoxKey("prefDoNotShowAgainDefaultAppProblem").build();
            confirmDialog.show();
            return confirmDialog;
        }
        return null;
    }

    public boolean isDoNotShowAgainSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefDoNotShowAgainDefaultAppProblem", false);
    }

    /**
     * Example: with 2 recorded app calls and an external run of 7, one call leaves 3 app calls,
     * which meets the dialog's threshold, and resets the external run to 0.
     */
    public void recordAppCall() {
        setCallsMadeFromApp(getCallsMadeFromApp() + 1);
        resetConsecutiveExternalCalls();
    }

    private boolean hasBannerBeenClicked() {
        return readBoolean("has_default_app_banner_been_clicked", false);
    }

    private static void openHelpPage(final Context context, final View view) {
        // The help address comes from a string resource, so it follows the resource configuration
        // like any other string.
        UiUtil.startActivitySafely(context, new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.link_problem_default_dialler))));
    }

    private static void openDefaultAppPicker(Context context, final View view) {
        UiUtil.startActivitySafely(context, DialerIntents.getDefaultAppIntent());
    }

    public static void startExternalCallsPopup(final Activity activity) {
        UiUtil.startActivityForResultQuietly(activity, new Intent(activity, ExternalCallsPopupActivity.class));
    }

    public long getDefaultCallCount() {
        return readLong("calls_made_from_the_app_being_default_count", 0L);
    }

    public long getCallsMadeFromApp() {
        return readLong("calls_made_from_the_app", 0L);
    }

    public int getConsecutiveExternalCalls() {
        return readInteger("CONSECUTIVE_CALLS_FROM_EXTERNAL_COUNT", 0);
    }

    @Override
    protected String getPrefsName() {
        return "DefaultAppProblemManager";
    }

    public boolean isExternalCallsPopupUnderstood() {
        return readBoolean("externalCallsPopupUnderstoodClicked", false);
    }

    /**
     * A read-then-write on the stored long. Example: 0 becomes 1, and from then on
     * shouldShowProblem returns false.
     */
    public void incrementDefaultCallCount() {
        setDefaultCallCount(getDefaultCallCount() + 1);
    }

    public void incrementConsecutiveExternalCalls() {
        writeInteger("CONSECUTIVE_CALLS_FROM_EXTERNAL_COUNT", getConsecutiveExternalCalls() + 1);
    }

    public void resetConsecutiveExternalCalls() {
        writeInteger("CONSECUTIVE_CALLS_FROM_EXTERNAL_COUNT", 0);
    }

    public void setDefaultCallCount(final long defaultCallCount) {
        writeLong("calls_made_from_the_app_being_default_count", defaultCallCount);
    }

    public void setCallsMadeFromApp(final long callsMadeFromApp) {
        writeLong("calls_made_from_the_app", callsMadeFromApp);
    }

    public void setExternalCallsPopupUnderstood(final boolean externalCallsPopupUnderstood) {
        writeBoolean("externalCallsPopupUnderstoodClicked", externalCallsPopupUnderstood);
    }

    public void setDefaultAppBannerClicked(final boolean defaultAppBannerClicked) {
        writeBoolean("has_default_app_banner_been_clicked", defaultAppBannerClicked);
    }

    /**
     * Example: after 10 external calls with no app call in between, the count is 10 and the popup
     * qualifies unless it was marked understood. A single recordAppCall resets the run to 0.
     */
    public boolean shouldShowExternalCallsPopup() {
        return !isExternalCallsPopupUnderstood() && getConsecutiveExternalCalls() >= 10;
    }
}
