/*
 * Turns an incoming VIEW deep link into an intent for the main activity, and later acts on it.
 * buildDeepLinkIntent maps the app's own schemes to a DialtactsActivity intent. That intent
 * carries one boolean extra, named after the first keyword found in the last path segment. It maps
 * http or https to a plain VIEW intent. onCreate builds that intent, starts it and finishes, so
 * this activity only forwards. handleDeepLinkIntent, called with the main activity, reads the
 * extra back, removes it, opens the matching screen or popup, and stores the consumed intent with
 * setIntent.
 */
package com.orange.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.settings.DialerSettingsActivity;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.OdPopupServiceDeactivated;

import java.util.Locale;

public class DeepLinkReceiverActivity extends Activity {

    /**
     * Returns null unless the action is ACTION_VIEW and dataString is non-null. It also returns
     * null for any other scheme, and for an app-scheme link whose segment matches no keyword and
     * that AliasManager does not accept.
     */
    public static Intent buildDeepLinkIntent(Context context, String action, String scheme, String dataString) {
        String.format("Action %s, Scheme %s, data %s", action, scheme, dataString);
        if (dataString != null && Intent.ACTION_VIEW.equals(action)) {
            Intent intent = null;
            MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
            // Either of the two app schemes from resources is accepted. The scheme is compared
            // case-sensitively; only the data is lowercased.
            if (context.getString(R.string.deeplink_od_scheme).equals(scheme) || context.getString(R.string.deeplink_od_scheme_mai).equals(scheme)) {
                dataString = dataString.toLowerCase(Locale.US);
                intent = new Intent(context, DialtactsActivity.class);
                // Only the text after the last '/' is matched. With no '/', lastIndexOf gives -1
                // and the whole string is kept. Example: "Home/Settings/DND" becomes
                // "home/settings/dnd" and then "dnd".
                String data = dataString.substring(dataString.lastIndexOf('/') + 1).toLowerCase(Locale.US);
                // Matching uses contains and the first matching branch wins, so order decides
                // overlapping segments: "dnd_settings" yields dnd, and "block_number_settings"
                // yields settings. The themes branch needs the theme service enabled or
                // user-deactivated; otherwise a "themes" segment falls through to the later
                // checks.
                if ((multiServiceManager.themeService.isEnabled() || multiServiceManager.themeService.isUserDeactivated()) && data.contains("themes")) {
                    intent.putExtra("themes", true);
                    return intent;
                } else if (data.contains("dialpad")) {
                    intent.putExtra("dialpad", true);
                    return intent;
                } else if (data.contains("ringtones")) {
                    intent.putExtra("ringtones", true);
                    return intent;
                } else if (data.contains("dnd")) {
                    intent.putExtra("dnd", true);
                    return intent;
                } else if (MultiServiceManager.getInstance().antispamService.isEnabled() && data.contains("spam_protection")) {
                    intent.putExtra("spam_protection", true);
                    return intent;
                } else if (multiServiceManager.emergencyNumberService.isEnabled() && data.contains("emergency_list")) {
                    intent.putExtra("emergency_list", true);
                    return intent;
                } else if (data.contains("settings")) {
                    intent.putExtra("settings", true);
                    return intent;
                } else if (data.contains("overlay")) {
                    intent.putExtra("overlay", true);
                    return intent;
                } else if (data.contains("floating_call_btn")) {
                    intent.putExtra("floating_call_btn", true);
                    return intent;
                } else if (data.contains("blocking")) {
                    intent.putExtra("blocking", true);
                    return intent;
                } else if (data.contains("block_number")) {
                    intent.putExtra("block_number", true);
                    return intent;
                } else if (data.contains("block_range")) {
                    intent.putExtra("block_range", true);
                    return intent;
                } else if (data.contains("block_country")) {
                    intent.putExtra("block_country", true);
                    return intent;
                } else if (data.contains("block_malicious")) {
                    intent.putExtra("block_malicious", true);
                    return intent;
                } else if (data.contains("block_telemarketing")) {
                    intent.putExtra("block_telemarketing", true);
                    return intent;
                } else if (data.contains("block_private")) {
                    intent.putExtra("block_private", true);
                    return intent;
                } else if (data.contains("block_not_in_ab")) {
                    intent.putExtra("block_not_in_ab", true);
                    return intent;
                } else if (AliasManager.getInstance().handleManageIncomingCallsIntent(intent, data)) {
                    return intent;
                } else {
                    new StringBuilder().append("Deep link not consumed for ").append(data);
                }
            } else if ("https".equals(scheme) || "http".equals(scheme)) {
                // Web links leave the app: a new VIEW intent with no component is built from the
                // scheme, "://" and dataString.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(scheme + "://" + dataString));
                return intent;
            }
        }
        return null;
    }

    /**
     * Acts on at most one extra key, checked in this order. With a null intent or no extras
     * nothing happens, not even setIntent. An extras bundle holding none of the known keys goes to
     * AliasManager.handleIntent.
     */
    public static void handleDeepLinkIntent(DialtactsActivity activity, Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("themes")) {
                    // Each branch removes its key before acting, and setIntent below stores the
                    // intent back. A later pass over the activity's intent therefore does not act
                    // on the same key again.
                    intent.removeExtra("themes");
                    AbstractServiceConfig theme = MultiServiceManager.getInstance().themeService;
                    // Theme status is checked again here. If enabled, the themes settings open; if
                    // user-deactivated, the deactivated popup shows; otherwise the link is
                    // dropped.
                    if (theme.isEnabled()) {
                        startSettingsWithExtra(activity, "themes");
                    } else if (theme.isUserDeactivated()) {
                        OdPopupServiceDeactivated.showDeactivatedPopup(activity, R.string.theme_selector_title);
                    }
                } else if (extras.containsKey("dialpad")) {
                    intent.removeExtra("dialpad");
                    // Search mode is exited before requesting the dialpad; the emergency_list
                    // branch does the same before opening search.
                    if (activity.isInSearchMode()) {
                        activity.exitSearchMode();
                    }
                    activity.requestDialpadLaunch();
                } else if (extras.containsKey("ringtones")) {
                    intent.removeExtra("ringtones");
                    // Settings keys are forwarded under the same name as a boolean extra to
                    // DialerSettingsActivity, the same thing startSettingsWithExtra does.
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("ringtones", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("settings")) {
                    intent.removeExtra("settings");
                    UiUtil.startActivityForResultQuietly(activity, new Intent(activity, DialerSettingsActivity.class));
                } else if (extras.containsKey("dnd")) {
                    intent.removeExtra("dnd");
                    // Without notification policy access, the dnd link is consumed and no settings
                    // screen opens.
                    if (DoNotDisturbManager.isNotificationPolicyGranted(activity.getApplicationContext())) {
                        UiUtil.startActivityForResultQuietly(activity, DoNotDisturbManager.getDoNotDisturbSettingsIntent(activity));
                    }
                } else if (extras.containsKey("spam_protection")) {
                    intent.removeExtra("spam_protection");
                    UiUtil.startActivityForResultQuietly(activity, new Intent(activity, SpamProtectionActivity.class));
                } else if (extras.containsKey("emergency_list")) {
                    intent.removeExtra("emergency_list");
                    if (activity.isInSearchMode()) {
                        activity.exitSearchMode();
                    }
                    activity.requestSearchOpen();
                } else if (extras.containsKey("overlay")) {
                    intent.removeExtra("overlay");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("overlay", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("floating_call_btn")) {
                    intent.removeExtra("floating_call_btn");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("floating_call_btn", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("blocking")) {
                    intent.removeExtra("blocking");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("blocking", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("block_number")) {
                    intent.removeExtra("block_number");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("block_number", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("block_range")) {
                    intent.removeExtra("block_range");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("block_range", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("block_country")) {
                    intent.removeExtra("block_country");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("block_country", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("block_malicious")) {
                    intent.removeExtra("block_malicious");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("block_malicious", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("block_telemarketing")) {
                    intent.removeExtra("block_telemarketing");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("block_telemarketing", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("block_private")) {
                    intent.removeExtra("block_private");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("block_private", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else if (extras.containsKey("block_not_in_ab")) {
                    intent.removeExtra("block_not_in_ab");
                    Intent settingsIntent = new Intent(activity, DialerSettingsActivity.class);
                    settingsIntent.putExtra("block_not_in_ab", true);
                    UiUtil.startActivityForResultQuietly(activity, settingsIntent);
                } else {
                    AliasManager.getInstance().handleIntent(activity, intent);
                }
                // Stores the intent, with its key removed, as the activity's current intent.
                activity.setIntent(intent);
            }
        }
    }

    /**
     * Opens DialerSettingsActivity quietly through UiUtil, with the given key set to true.
     * handleDeepLinkIntent uses it for themes.
     */
    public static void startSettingsWithExtra(Activity activity, String extra) {
        Intent intent = new Intent(activity, DialerSettingsActivity.class);
        intent.putExtra(extra, true);
        UiUtil.startActivityForResultQuietly(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The data string is URI-decoded before matching, so percent-encoded characters in the
        // segment compare as plain text.
        Intent dialerIntent = buildDeepLinkIntent(this, intent.getAction(), intent.getScheme(), Uri.decode(intent.getDataString()));

        if (dialerIntent != null) {
            UiUtil.startActivitySafely(this, dialerIntent);
        }

        // finish runs in every case, so this activity never stays on screen.
        finish();
    }
}
