/*
 * Builds the top-level settings screen, a list of headers for themes, companion plugin entries,
 * dual SIM, display options, call blocking, call settings, voicemail, alias presentation and more
 * settings. Several headers appear only when a feature check passes, and clicks open the matching
 * activity. On creation the screen follows at most one deep-link boolean extra to a sub-screen and
 * consumes it. Between onResume and onPause it listens to UpdateInfo and MultiServiceManager: a
 * mandatory update shows a store banner and rebuilds the list, and a pending first configuration
 * shows an empty-state message.
 */
package com.orange.phone.settings;

import vvm.ProviderSupport;

import preference.PreferenceItem;

import app.block.BlockHelper;
import app.remote.multiservice.UpdateInfo;
import app.remote.multiservice.UpdateListener;
import app.snackbar.SnackbarHelper;
import themes.manager.ThemeManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.settings.dualsim.DualSimSettingsActivity;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.ServiceCallbacks;
import com.orange.phone.settings.voicemail.VoicemailSettingsPreferenceActivity;
import com.orange.phone.settings.widget.IconHeader;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.activity.ThemesChoiceActivity;
import com.orange.phone.themes.activity.ThemesHelper;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.VisualVoicemailUtil;
import com.orange.phone.voicemail.VoicemailActivateOrangeVVMActivity;

import java.util.List;

import companion.plugin.CompanionPluginRegistry;
import companion.plugin.SettingsEntry;

public class DialerSettingsActivity extends OD_HeaderPreferenceActivity {

    /**
     * Added to MultiServiceManager in onResume only when no update is mandatory, and removed in
     * onPause.
     */
    private final ServiceCallbacks serviceListener = new DialerSettingsListener(this);
    /**
     * Registered with UpdateInfo in onResume and removed in onPause, so update changes reach this
     * screen only between those calls.
     */
    private final UpdateListener stateListener = this::refreshIfActive;

    /**
     * The first matching extra in this fixed order wins, so an intent with both "themes" and
     * "blocking" only opens themes. Each extra is removed before launching, so the same intent
     * cannot open the sub-screen twice. Extras that select a specific page are forwarded under the
     * same key.
     */
    private void openRequestedScreen() {
        Intent intent = getIntent();

        // No extras means there is no deep link, and the lookups below are skipped.
        if (intent.getExtras() == null) {
            return;
        }

        if (intent.getBooleanExtra("themes", false)) {
            intent.removeExtra("themes");
            UiUtil.startActivityForResultQuietly(this, new Intent(this, ThemesChoiceActivity.class));
        } else if (intent.getBooleanExtra("ringtones", false)) {
            intent.removeExtra("ringtones");
            // CallSettingsActivity hands this extra on to its sound page.
            Intent callSettingsIntent = new Intent(this, CallSettingsActivity.class);
            callSettingsIntent.putExtra("ringtones", true);
            UiUtil.startActivityForResultQuietly(this, callSettingsIntent);
        } else if (intent.getBooleanExtra("service_deactivated", false)) {
            intent.removeExtra("service_deactivated");
            UiUtil.startActivityForResultQuietly(this, new Intent(this, MoreSettingsActivity.class));
        } else if (intent.getBooleanExtra("overlay", false)) {
            intent.removeExtra("overlay");
            Intent displayOptionsSettingsIntent = new Intent(this, DisplayOptionsSettingsActivity.class);
            displayOptionsSettingsIntent.putExtra("overlay", true);
            UiUtil.startActivityForResultQuietly(this, displayOptionsSettingsIntent);
        } else if (intent.getBooleanExtra("floating_call_btn", false)) {
            intent.removeExtra("floating_call_btn");
            Intent displayOptionsSettingsIntent = new Intent(this, DisplayOptionsSettingsActivity.class);
            displayOptionsSettingsIntent.putExtra("floating_call_btn", true);
            UiUtil.startActivityForResultQuietly(this, displayOptionsSettingsIntent);
        } else if (intent.getBooleanExtra("blocking", false)) {
            intent.removeExtra("blocking");
            UiUtil.startActivityForResultQuietly(this, new Intent(this, CallBlockingSettingsActivity.class));
        } else if (intent.getBooleanExtra("block_number", false)) {
            intent.removeExtra("block_number");
            Intent blockingSettingsIntent = new Intent(this, CallBlockingSettingsActivity.class);
            blockingSettingsIntent.putExtra("block_number", true);
            UiUtil.startActivityForResultQuietly(this, blockingSettingsIntent);
        } else if (intent.getBooleanExtra("block_range", false)) {
            intent.removeExtra("block_range");
            Intent blockingSettingsIntent = new Intent(this, CallBlockingSettingsActivity.class);
            blockingSettingsIntent.putExtra("block_range", true);
            UiUtil.startActivityForResultQuietly(this, blockingSettingsIntent);
        } else if (intent.getBooleanExtra("block_country", false)) {
            intent.removeExtra("block_country");
            Intent blockingSettingsIntent = new Intent(this, CallBlockingSettingsActivity.class);
            blockingSettingsIntent.putExtra("block_country", true);
            UiUtil.startActivityForResultQuietly(this, blockingSettingsIntent);
        } else if (intent.getBooleanExtra("block_malicious", false)) {
            intent.removeExtra("block_malicious");
            Intent blockingSettingsIntent = new Intent(this, CallBlockingSettingsActivity.class);
            blockingSettingsIntent.putExtra("block_malicious", true);
            UiUtil.startActivityForResultQuietly(this, blockingSettingsIntent);
        } else if (intent.getBooleanExtra("block_telemarketing", false)) {
            intent.removeExtra("block_telemarketing");
            Intent blockingSettingsIntent = new Intent(this, CallBlockingSettingsActivity.class);
            blockingSettingsIntent.putExtra("block_telemarketing", true);
            UiUtil.startActivityForResultQuietly(this, blockingSettingsIntent);
        } else if (intent.getBooleanExtra("block_private", false)) {
            intent.removeExtra("block_private");
            Intent blockingSettingsIntent = new Intent(this, CallBlockingSettingsActivity.class);
            blockingSettingsIntent.putExtra("block_private", true);
            UiUtil.startActivityForResultQuietly(this, blockingSettingsIntent);
        } else if (intent.getBooleanExtra("block_not_in_ab", false)) {
            intent.removeExtra("block_not_in_ab");
            Intent blockingSettingsIntent = new Intent(this, CallBlockingSettingsActivity.class);
            blockingSettingsIntent.putExtra("block_not_in_ab", true);
            UiUtil.startActivityForResultQuietly(this, blockingSettingsIntent);
        }
    }

    /**
     * Reacts to UpdateInfo changes. Only a mandatory update shows the store banner and rebuilds
     * the list, and any other state leaves the screen as it is.
     */
    private void refreshIfActive() {
        final UpdateInfo updateInfo = UpdateInfo.getInstance(this);
        if (updateInfo.isUpdateMandatory()) {
            addThemeRow();
            refreshList();
        }
    }

    /**
     * Clears the two flags that, together with the choice screen having been shown, trigger this
     * call from populateItems.
     */
    private void disableAdditionalServices() {
        ThemeManager.getInstance().setShouldMakeThemesVisible(false);
        FakeDiallerSettings.getInstance().setFakeSevenDaysPassed(false);
    }

    private void addThemeRow() {
        // Shows a banner rather than a list row. With the alias service enabled it uses the
        // settings message and action; otherwise it uses the no-service message with an update
        // action. Either action opens the app's store page.
        final View.OnClickListener storeListener = this::openAppSettings;
        final boolean aliasActive = MultiServiceManager.getInstance().aliasService.isEnabled();
        showBanner(aliasActive ? R.string.banner_message_settings : R.string.banner_message_settings_no_service,
                aliasActive ? R.string.banner_action_settings : R.string.update_version,
                storeListener);
    }

    @Override
    public void populateItems(List<PreferenceItem> items) {
        // The themes header appears only while the theme service is enabled.
        if (MultiServiceManager.getInstance().themeService.isEnabled()) {
            final PreferenceItem themesItem = new IconHeader(R.drawable.ic_menu_mytheme);
            themesItem.id = R.id.themes;
            Intent themesIntent = new Intent(this, ThemesChoiceActivity.class);
            themesIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Operator precedence groups the inner test as (visible and choice screen shown) or
            // (seven days passed and choice screen shown), so the choice screen must have been
            // displayed before the flags are cleared. When a theme is enabled or themes await
            // download, the header gets the notification icon and the flags are cleared.
            if (!ThemeUtils.isThemeEnabled() && !ThemesHelper.hasThemesToDownload()) {
                if (ThemeManager.getInstance().shouldMakeThemesVisible() && ThemeManager.getInstance().isChoiceScreenDisplayed()
                        || FakeDiallerSettings.getInstance().isFakeSevenDaysPassed() && ThemeManager.getInstance().isChoiceScreenDisplayed()) {
                    disableAdditionalServices();
                }
            } else {
                ((IconHeader) themesItem).iconRes = R.drawable.ic_menu_mytheme_notif;
                disableAdditionalServices();
            }
            themesItem.intent = themesIntent;
            themesItem.titleRes = R.string.themes_choice_title;
            themesItem.summary = getString(R.string.themes_choice_desc);
            items.add(themesItem);
        }

        // Companion plugins
        for (SettingsEntry entry : (List<SettingsEntry>) CompanionPluginRegistry.getSettingsEntries(this)) {
            // Each companion entry becomes an icon header whose intent is flagged to stay out of
            // recents.
            PreferenceItem pluginItem = new IconHeader(R.drawable.ic_settings_companion);
            pluginItem.intent = entry.getIntent();
            Intent pluginIntent = entry.getIntent();
            pluginIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            pluginItem.intent = pluginIntent;
            pluginItem.title = entry.getTitle();
            pluginItem.summary = entry.getSummary();
            items.add(pluginItem);
        }
        // The dual SIM header depends on the sphere manager's pending flag, the same flag
        // CallSettingsActivity checks to pick SIM labels.
        if (SphereManager2.getInstance().isPendingFlag()) {
            final PreferenceItem dualSimItem = new IconHeader(R.drawable.ic_ab_multiuserswitch);
            dualSimItem.id = R.id.dual_sim_settings;
            dualSimItem.titleRes = R.string.dual_sim_settings;
            items.add(dualSimItem);
        }
        final PreferenceItem displayOptionsItem = new IconHeader(R.drawable.ic_eye_preference_header);
        displayOptionsItem.id = R.id.display_options;
        displayOptionsItem.titleRes = R.string.menu_displayoptions;
        items.add(displayOptionsItem);

        // Call blocking is listed when blocking is supported or multi-service is enabled.
        if (BlockHelper.isBlockingSupported(this) || AppHelper.isMultiServiceEnabled()) {
            final PreferenceItem callBlockingItem = new IconHeader(R.drawable.ic_blocage_preference_header);
            callBlockingItem.id = R.id.call_blocking;
            callBlockingItem.titleRes = R.string.menu_callblocking;
            items.add(callBlockingItem);
        }

        final PreferenceItem callSettings = new IconHeader(R.drawable.ic_callsettings_preference_header);
        callSettings.id = R.id.call_settings;
        callSettings.titleRes = R.string.menu_callsetting;
        items.add(callSettings);

        final List<?> voicemailList = UserSettings.getInstance().getDisplayedVoicemails();
        // A supported provider or a non-empty displayed voicemail list gives the full voicemail
        // header, whose id and title are then set here. Failing that, a supported and activated
        // visual voicemail gets an item that opens the activation screen.
        if (ProviderSupport.isSupported() || voicemailList.size() > 0) {
            PreferenceItem item = VoicemailSettingsPreferenceActivity.buildSettingsHeader(this);
            item.id = R.id.voicemail;
            item.titleRes = R.string.menu_voicemail_settings;
            items.add(item);
        } else if (VisualVoicemailUtil.isVvmSupported(this) && VisualVoicemailUtil.isVvmActivated(this)) {
            PreferenceItem item = new IconHeader(R.drawable.ic_rvv_preference_header);
            item.id = R.id.voicemail_vv_activate;
            item.titleRes = R.string.menu_voicemail_settings;
            items.add(item);
        }
        // AliasManager adds its own items, placed before the more settings header.
        AliasManager.getInstance().addPresentationItem(this, items);

        final PreferenceItem otherSettings = new IconHeader(R.drawable.ic_menu_more);
        otherSettings.id = R.id.more_settings;
        otherSettings.titleRes = R.string.more_settings;
        items.add(otherSettings);
    }

    @Override
    protected void onItemClicked(long itemId) {
        // Maps header ids to activities. Themes and plugin items carry their own intents, and ids
        // not listed here open nothing from this method.
        if (itemId == R.id.dual_sim_settings) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, DualSimSettingsActivity.class));
        } else if (itemId == R.id.display_options) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, DisplayOptionsSettingsActivity.class));
        } else if (itemId == R.id.call_blocking) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, CallBlockingSettingsActivity.class));
        } else if (itemId == R.id.call_settings) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, CallSettingsActivity.class));
        } else if (itemId == R.id.more_settings) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, MoreSettingsActivity.class));
        } else if (itemId == R.id.voicemail_vv_activate) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, VoicemailActivateOrangeVVMActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.settings_title);
        // Runs once per creation, after the title is set.
        openRequestedScreen();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent shows a snackbar only when it carries EXTRA_NEW_SERVICES_ACCEPTED. The
        // deep-link extras handled in onCreate are not acted on here.
        super.onNewIntent(intent);

        // Handle new settings
        if (intent != null && intent.hasExtra("EXTRA_NEW_SERVICES_ACCEPTED")) {
            SnackbarHelper.showSimple(findViewById(android.R.id.content),
                    getString(R.string.update_laterNow));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button behaves like back, and other menu items are reported as not handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both listeners are dropped here, so no refresh reaches a paused screen.
        MultiServiceManager.getInstance().removeListener(serviceListener);
        UpdateInfo.getInstance(this).removeListener(stateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final UpdateInfo updateInfo = UpdateInfo.getInstance(this);
        updateInfo.addListener(stateListener);
        // With a mandatory update, only the banner is shown, and multi-service listening and the
        // empty message are skipped. Otherwise the empty message follows whether the first
        // configuration is still pending, with -1 passed as no message resource when hidden.
        if (updateInfo.isUpdateMandatory()) {
            addThemeRow();
        } else {
            final MultiServiceManager multiService = MultiServiceManager.getInstance();
            multiService.addListener(serviceListener);
            if (multiService.isFirstConfigPending()) {
                showEmptyMessage(true, R.string.empty_msg_settings_pending_first_config);
            } else {
                showEmptyMessage(false, -1);
            }
        }
    }

    private void openAppSettings(View view) {
        // Receives the clicked view because it serves as a View.OnClickListener, and opens the
        // app's store page.
        AppHelper.openOwnStorePage(this);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS;
    }
}
