/*
 * Groups stateless UI helpers: a default-apps dialog that opens system settings, HTML formatting
 * with encoded arguments, bidi-safe list joining, and role or default-dialer requests that first
 * reset the matching SystemServiceCache entry. Most launches go through IntentLauncher with an
 * activity_not_available message. The settings launch and the quiet launch call
 * startActivityForResult directly.
 */
package com.orange.phone.util;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.BidiFormatter;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import java.util.Locale;

/**
 * Utility methods for UI.
 */
public final class UiUtil {

    /**
     * Shows the dialog before returning it; its positive button launches the default apps settings
     * under RESULT_OPEN_SETTINGS.
     */
    public static ConfirmDialog showDefaultAppsDialog(Activity activity) {
        ConfirmDialog dialog=new AlertDialogBuilder(activity)
                .setTitle(activity.getString(strings.StringRes.default_apps_title, activity.getString(strings.StringRes.app_name)))
                .setMessage(strings.StringRes.default_apps_message)
                .setPositiveButton(strings.StringRes.open_settings, () -> openDefaultAppsSettings(activity))
                .create();
        dialog.show();
        return dialog;
    }

    public static Spanned fromHtmlCompat(String html) {
        // From API N, flag 0 asks for legacy HTML parsing; older releases use the one-argument
        // form.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(html, 0) : Html.fromHtml(html);
    }

    /**
     * Format some html with string placeholder, HTML encoding the string argument.
     */
    public static CharSequence formatHtml(Context context, int textId, Object... args) {
        // Only String arguments are HTML-encoded, and the encoding is done in place, so a caller
        // passing an explicit array sees it changed. Numbers and other types reach String.format
        // unchanged.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String) {
                args[i] = TextUtils.htmlEncode((String) args[i]);
            }
        }
        CharSequence raw = context.getText(textId);
        // The resource text is turned into HTML so its styling survives formatting. The
        // placeholders are filled in that HTML, which is then parsed back to spans, and any
        // trailing whitespace left by the round trip is removed.
        String formatted = String.format(Html.toHtml(new SpannedString(raw)), args);
        return trimTrailingWhitespace(Html.fromHtml(formatted));
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static CharSequence joinWithBidi(Resources res, Iterable components) {
        final StringBuilder buff = new StringBuilder();
        final BidiFormatter bidi = BidiFormatter.getInstance();
        final String delimiter = res.getString(strings.StringRes.list_delimiter);
        boolean start = true;
        // Example with delimiter comma-space and components a and b: the outer wrap holds wrapped
        // a, the delimiter, then wrapped b. Each component must be a CharSequence or the cast
        // throws. An empty iterable yields only the outer wrap of an empty string.
        for (Object component : components) {
            if (start) {
                start = false;
            } else {
                buff.append(delimiter);
            }
            buff.append(bidi.unicodeWrap(((CharSequence) component).toString(), TextDirectionHeuristics.FIRSTSTRONG_LTR));
        }

        return bidi.unicodeWrap(buff.toString());
    }

    private static void openDefaultAppsSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        // The RESULT_OPEN_SETTINGS request code lets the activity's onActivityResult tell this
        // launch apart.
        activity.startActivityForResult(intent, RESULT_OPEN_SETTINGS);
    }

    /**
     * Requests the Call screening role.
     */
    public static void requestCallScreeningRole(Activity activity, int requestCode) {
        if (DeviceUtils.isAtLeastQ()) {
            RoleManager roleManager = (RoleManager) activity.getSystemService(Context.ROLE_SERVICE);
            if (roleManager != null) {
                // The cached role status is dropped before asking, so the next
                // isCallScreeningRoleHeld queries RoleManager again. Below Q, or with no
                // RoleManager, nothing happens.
                SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.CALL_SCREENING_ROLE);
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                UiUtil.startActivityForResultSafely(activity, intent, requestCode);
            }
        }
    }

    /**
     * Makes the dialer application the device's system dialer
     */
    public static void requestDefaultDialer(Activity activity, int requestCode) {
        // The reset runs before the version check, so the cached default-dialer answer is cleared
        // even when no request is launched.
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.DEFAULT_DIALLER_APP);
        if (DeviceUtils.isAtLeastQ()) {
            RoleManager roleManager = (RoleManager) activity.getSystemService(Context.ROLE_SERVICE);
            if (roleManager != null) {
                Intent roleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                UiUtil.startActivityForResultSafely(activity, roleIntent, requestCode);
            }
        } else {
            // Before Q, the change-default-dialer intent names this package as the candidate.
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.getPackageName());
            UiUtil.startActivityForResultSafely(activity, intent, requestCode);
        }
    }

    /**
     * Removes trailing whitespace from the given text.
     */
    private static CharSequence trimTrailingWhitespace(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        // Example: "ab" followed by a space and a newline has length 4. i starts at 3, steps past
        // the newline and the space, and stops at 1 on b, so "ab" is returned. All-whitespace text
        // ends at -1 and returns an empty sequence.
        int i = source.length();
        do {
            --i;
        } while (i >= 0 && Character.isWhitespace(source.charAt(i)));

        return source.subSequence(0, i+1);
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isSpecialCode(String number) {
        // Returns true for a non-null number starting with # or *, such as *123; null gives false.
        return number != null && (number.startsWith("#") || number.startsWith("*"));
    }

    /**
     * Opens an activity, expecting a result, through IntentLauncher.
     *
     * @param activity    The activity in which intent will be launched.
     * @param intent      Indicates the intent to launch.
     * @param requestCode Indicates the request code.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        IntentLauncher.startActivityForResultSafely(activity, intent, strings.StringRes.activity_not_available, requestCode);
    }

    /**
     * Opens an activity through IntentLauncher, ignoring a null intent.
     *
     * @param context      The context in which intent will be launched.
     * @param intent       Indicates the intent to launch.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        // A null intent is skipped without any message.
        if (intent != null) {
            IntentLauncher.startActivitySafely(context, intent, strings.StringRes.activity_not_available);
        }
    }

    // Activity results
    static final int RESULT_OPEN_SETTINGS = 5049;

    public static void startActivityForResultQuietly(Activity activity, Intent intent) {
        try {
            // Uses the fixed request code 4242 and swallows any RuntimeException, such as
            // ActivityNotFoundException, with no message to the user.
            activity.startActivityForResult(intent, 4242);
        } catch (RuntimeException ignore) {}
    }
}
