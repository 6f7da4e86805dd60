/*
 * Connects the alias service to telephony, spheres, themes and push messages. At construction,
 * when the device user is unlocked, it checks whether the stored alias SIM still matches. It then
 * either re-registers alias phone account "1" with AliasConnectionService and saves an "alias"
 * sphere from it, or removes that sphere and reapplies the default theme. Subscription progress
 * lives in AliasSettings (step, context, status code) and AliasAuthSession (prompt state, failed
 * attempts, numbers, payment); resetSubscription and clearContext roll it back. Incoming-call push
 * messages wait in fcmIncomingCalls under this object's lock until a contact claims them, they
 * expire, or a context change empties the queue. UI hooks build menus, banners, panels and
 * dialogs, and onScreenResumed reconciles the sphere with the account's current enabled state.
 */
package com.orange.phone.business.alias;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.MenuIds;
import res.StringIds;
import res.ViewIds;

import alias.task.ContactActionListener;
import alias.task.ServiceNumberTask;

import preference.PreferenceItem;

import themes.manager.ThemeManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;
import app.dialog2.ConfirmDialog;

import app.telecom.PhoneAccountUtils;
import app.alias2.AliasStateTags;
import api.AliasApiClient;
import api.AliasContactStore;
import app.alias.AliasAssociation;
import app.extra.BannerListener;
import push.call.FcmMessage;
import pushmessage.PushMessageHandler;
import session.AliasAuthSession;
import session.PendingCall;
import listeners.ThemeChangeListener;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.orange.phone.actionbar.ActionBarHost;
import com.orange.phone.actionbar.SphereActionBarController;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.business.alias.activity.AliasAuthenticateAliasNumberActivity;
import com.orange.phone.business.alias.activity.AliasAuthenticateUserNumberActivity;
import com.orange.phone.business.alias.activity.AliasPresentationServiceActivity;
import com.orange.phone.business.alias.activity.AliasRedirectInfoActivity;
import com.orange.phone.business.alias.activity.AliasSettingsActivity;
import com.orange.phone.business.alias.activity.AliasSupportActivity;
import com.orange.phone.business.alias.activity.AliasTermsAndConditions;
import com.orange.phone.business.alias.activity.AliasTutorialSwitchActivity;
import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.model.v2.AssociationCreator;
import com.orange.phone.business.alias.provider.AliasOption;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.alias.service.AliasRegisterPushMessagingTokenService;
import com.orange.phone.business.alias.service.AliasSyncService;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.provider.FavoritesDatabase;
import com.orange.phone.settings.multiservice.AliasServiceConfig;
import com.orange.phone.settings.multiservice.ConfigListener;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.widget.IconHeader;
import com.orange.phone.sms.SmsClient;
import com.orange.phone.sms.SmsRetriever;
import com.orange.phone.sms.SmsRetrieverFactoryImpl;
import com.orange.phone.sms.SmsStore;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.sphere.provider.SphereSettings;
import com.orange.phone.themes.EmbeddedTheme;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.IntentUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SubscriptionUtils;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UserUnlockUtils;
import com.orange.phone.widget.LinkifiedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.push2.FirebaseTokenProvider;
import app.push2.PushDispatcher;
import app.push2.PushMessage;
import app.push2.PushMessageListener;
import app.push2.TokenStore;

/**
 * Main implementation of the "Alias" service.
 */
public class AliasManager2 implements AliasModule, ContactActionListener, PushMessageListener {
    private static final String TAG = AliasManager.class.getSimpleName();

    public static final int TITLE_RES = StringIds.dialogTitle;
    public static final int MESSAGE_RES = StringIds.dialogMessage;
    public static final int BUTTON_RES = StringIds.dialogButton;

    /**
     * The dialog this manager last created and still owns. showAuthDialog and onScreenResumed set
     * it, and dismissDialog dismisses and clears it. showAuthDialog sets it to null when no
     * consent is needed, because the callback has then already run.
     */
    private ConfirmDialog dialog;
    /**
     * Set by handleIntent when the intent carries the manage-incoming-calls extra. The next
     * onScreenResumed consumes it exactly once: it resets the flag, then opens settings, the
     * presentation screen or the redirect dialog.
     */
    private boolean settingsRequested;

    /**
     * Incoming-call push messages still waiting to be matched. enqueueFcmIncomingCall pushes at
     * the head and dequeueFcmIncomingCall scans from the tail, so the oldest matching message is
     * taken first. enqueue drops any earlier message from the same caller first. Every method in
     * this class that touches the deque is synchronized on this object.
     */
    final LinkedList<FcmMessage> fcmIncomingCalls = new LinkedList<>();

    /**
     * Local copy of the push token and its refresh time. registerPushTokenIfNeeded compares it
     * with the token held in AliasSettings to decide whether server registration must be
     * scheduled.
     */
    private final TokenStore tokenStore;
    private final ThemeChangeListener themeUpdater;
    private final SphereManager2 sphereManager;

    protected final AliasSettings aliasProvider;
    private final SphereSettings sphereProvider;
    private final ContactRepository contactProvider;
    private final AliasRingtoneManager aliasSession;

    protected final Context context;
    private final String displayName;
    /**
     * Only used as the channel through which SphereActionBarController.broadcastUpdate tells the
     * action bar to redraw.
     */
    private final LocalBroadcastManager actionBarState;
    private final AliasUpdateListener changeListener;
    private final AliasFeature helper;
    /**
     * Handed to the alias service config in startupSync, so configuration changes come back to
     * this manager through AliasConfigListener.
     */
    private final ConfigListener settingsStore;
    private final SmsStore smsStore;

    /**
     * Creates the consent dialog, or runs the callback at once when no consent is needed.
     */
    @Nullable
    public static ConfirmDialog createAuthDialog(final @NonNull Context context, final @Nullable ClickCallback afterCallback) {
        // When consent is required, the returned dialog is not shown yet. The callback runs only
        // from the positive button, through dismissAndRun, which records consent first. The
        // negative button has no action, and setCancelable(false) means the dialog can only be
        // closed by one of its two buttons.
        if (AliasManager.getInstance().isConsentRequired(context)) {
            return new AlertDialogBuilder(context)
                    .setMessageText(context.getString(StringIds.consentMessage, AliasManager.getAliasTitle(context)))
                    .setCancelable(false)
                    .setPositiveButton(StringIds.consentAccept, () -> dismissAndRun(context, afterCallback))
                    .setNegativeButton(StringIds.consentDecline, null)
                    .create();
        }
        // No consent needed: the callback runs synchronously before null is returned, so callers
        // must accept a null dialog.
        if (afterCallback != null) {
            afterCallback.onClick();
        }
        return null;
    }

    private static void dismissAndRun(final @NonNull Context context, final @Nullable ClickCallback afterCallback) {
        // Consent is stored before the callback runs, so anything the callback triggers already
        // sees consent as accepted.
        AliasManager.getInstance().acceptConsent(context);
        if (afterCallback != null) {
            afterCallback.onClick();
        }
    }

    /**
     * Every field is assigned before this object registers as a theme listener and before
     * startupSync runs, because startupSync reads aliasProvider, sphereManager, changeListener and
     * settingsStore.
     */
    protected AliasManager2(final @NonNull Context context, final AliasUpdateListener changeListener, AliasFeature helper, String displayName,
                            @NonNull TokenStore tokenStore, @NonNull ThemeChangeListener themeUpdater,
                            SmsStore smsStore
    ) {
        this.tokenStore = tokenStore;
        this.themeUpdater = themeUpdater;
        this.sphereManager = SphereManager2.getInstance();

        this.aliasProvider = AliasSettings.getInstance(context);
        this.sphereProvider = SphereSettings.getInstance(context);

        this.contactProvider = ContactRepository.getInstance(context);
        // Built from aliasProvider, so aliasProvider must be assigned on the line above first.
        this.aliasSession = new AliasRingtoneManager(context, aliasProvider);

        this.context = context;
        this.displayName = displayName;
        this.actionBarState = LocalBroadcastManager.getInstance(context);
        this.changeListener = changeListener;
        this.helper = helper;
        this.settingsStore = new AliasConfigListener(this);
        this.smsStore = smsStore;

        // From this point the theme manager may call back into this object, which is why it comes
        // after all assignments.
        ThemeManager.getInstance().addListener(this);

        // While the device user is still locked, startupSync is skipped. No other method in this
        // class calls startupSync, so the account check and config listener are not set up for
        // this instance in that case.
        if (UserUnlockUtils.isUserUnlocked(context)) {
            startupSync();
        }
    }

    /**
     * Initial sync of the alias sphere at startup.
     */
    private void startupSync() {
        // Defines the Alias sphere initial state
        checkAccountState();

        // The listener is attached before the isEnabled check below, so changes made after startup
        // still arrive even when the service starts disabled.
        AliasServiceConfig config = MultiServiceManager.getInstance().aliasService;

        // listen for service updates
        config.setListener(settingsStore);

        // Signal if the service is on at startup
        if (config.isEnabled()) {
            // Configures the API client, drops expired push messages and starts token
            // registration, the same steps a config listener triggers when the service turns on
            // later.
            onSubscriptionStarted(config);
        }
    }

    /**
     * Restores the alias phone account, or removes the alias sphere when the service can't be used.
     */
    private void checkAccountState() {
        // The account is kept only when the SIM is unchanged and the step is UNDEFINED with the
        // service active. Every other case goes to resetAliasSphere, which acts only if account
        // "1" is registered. hasSimChanged also returns true when no SIM id is stored, so a
        // missing id always leads to the reset branch.
        if (!hasSimChanged() && isUndefinedAndEnabled()) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                AliasConnectionService.isAccountRegistered(context, "1");
            }
            // Online or offline, the account is re-registered with the current label and color,
            // and the sphere is rebuilt when the account is enabled.
            refreshPhoneAccount();
        } else {
            resetAliasSphere();
        }
    }

    /**
     * Returns true when no SIM is stored yet or the stored SIM was replaced.
     */
    private boolean hasSimChanged() {
        // A null subscription list counts as unchanged. This check has side effects: on a mismatch
        // it clears the stored SIM id and the alias favorites. Example: stored id "3", alias slot
        // now reporting "5": the id is set to null, favorites are removed, and true is returned.
        List list = SubscriptionUtils.getSortedSubscriptions(context);
        if (list != null) {
            String simId = aliasProvider.getSimId();
            if (simId == null) {
                return true;
            }
            SubscriptionInfo info = getAliasSubscription(list);
            // Null only if the list holds a null entry at the chosen index; that case is reported
            // as unchanged.
            if (info == null) {
                return false;
            }
            if (!simId.equals(SubscriptionUtils.getSubscriptionIdString(info))) {
                aliasProvider.setSimId(null);
                FavoritesDatabase.getInstance(context).removeSphereEntries("alias");
                return true;
            }
        }
        return false;
    }

    private SubscriptionInfo getAliasSubscription(List list) {
        // Needs a non-empty list, because index 0 of an empty list throws
        // IndexOutOfBoundsException. One subscription: index 0 is used whatever getSim1() says.
        // Several: index 0 when getSim1() is true, else 1. Example: two SIMs with getSim1() false
        // gives index 1. Thanks to the short-circuit ||, getSim1() is only unboxed when the list
        // size is not 1.
        return (SubscriptionInfo) list.get(list.size() == 1 || aliasProvider.getSim1().booleanValue() ? 0 : 1);
    }

    /**
     * Unlike hasSimChanged, a missing stored id means no change here, and nothing is modified;
     * checkSubscriptionChange does the clean-up itself.
     */
    private boolean hasSubscriptionChanged(List list) {
        SubscriptionInfo info = getAliasSubscription(list);
        if (info == null) {
            return false;
        }
        String simId = aliasProvider.getSimId();
        String currentId = SubscriptionUtils.getSubscriptionIdString(info);
        return simId != null && !simId.equals(currentId);
    }

    /**
     * Removes the alias sphere when the alias phone account is present.
     */
    private void resetAliasSphere() {
        // Acts only while account "1" is registered. changeListener is notified here, and again
        // inside removeAliasSphere if a sphere is removed. The default theme is reapplied only
        // when a sphere was actually removed.
        if (AliasConnectionService.isAccountRegistered(context, "1")){
            if (changeListener != null) {
                changeListener.onUpdate();
            }
            if (removeAliasSphere()) {
                applyDefaultTheme();
            }
        }
    }

    private boolean removeAliasSphere() {
        // Throughout this class, isDefaultSphere("alias") serves as the test for the alias sphere
        // being present. The handle preferences are read from that sphere's account list, so they
        // must be forgotten before removeSpheres drops the sphere.
        if (sphereManager.isDefaultSphere("alias")) {
            // clear the preferences of the alias accounts
            for (PhoneAccountHandle handle : (List<PhoneAccountHandle>) sphereManager.getSphereByName("alias").getAccounts()) {
                PhoneAccountSubscriptions.forgetHandle(handle);
            }

            // remove the sphere
            sphereManager.removeSpheres("alias");

            // Resets the default sphere's index to 0. registerPhoneAccount overwrites this value
            // when an alias account is registered again.
            sphereManager.setSphereIndex("default", 0);

            if (changeListener != null) {
                changeListener.onUpdate();
            }
            return true;
        }
        return false;
    }

    /**
     * Updates the underlying phone account based on current configuration.
     */
    public void refreshPhoneAccount() {
        // retrieve current color and label
        final String label = sphereManager.getAlias("alias");
        final int color = sphereManager.getColor("alias");

        // Stays null when registration fails, because getPhoneAccount is only queried after a
        // successful registration.
        PhoneAccount account = null;
        if (AliasConnectionService.registerPhoneAccount(context, "1", label, color, DrawableIds.aliasAccountIcon)) {
            // retrieve updated phone account
            account = PhoneAccountUtils.getPhoneAccount(context);
        }

        // attach the account to the sphere if present and enabled
        if (account == null || !account.isEnabled()) {
            // A missing account, or one disabled in telecom settings, only reapplies the default
            // theme. The alias sphere itself is left in place; onScreenResumed removes it later
            // through onPhoneAccountRemoved.
            applyDefaultTheme();
            return;
        }

        // refresh sphere data
        registerPhoneAccount(account);
    }

    /**
     * Returns the SIM account handle of the alias slot, or null if there is none.
     */
    @Nullable
    public PhoneAccountHandle findAccountHandle(Context context) {
        // With several call-capable handles, index 0 or 1 follows getSim1(). With exactly one,
        // that handle is returned whatever the setting. Example: handles [A, B] with getSim1()
        // false returns B; with three handles the index is still only 0 or 1. The context
        // parameter hides the field of the same name.
        final List<PhoneAccountHandle> handles = PhoneAccountSubscriptions.getCallCapableHandles(context);
        if (handles.isEmpty()) {
            return null;
        } else if (handles.size() > 1) {
            return handles.get(aliasProvider.getSim1() ? 0 : 1);
        } else {
            return handles.get(0);
        }
    }

    /**
     * Registers the given phone account.
     * @param account the account to register
     */
    private void registerPhoneAccount(@NonNull PhoneAccount account) {
        // A null label becomes "", so saveSphere always receives a non-null label.
        String label = account.getLabel() == null ? "" : account.getLabel().toString();
        // update account reference in the sphere provider
        int position = sphereManager.getSimIndex("alias");
        List<PhoneAccountHandle> accounts = new ArrayList<>();
        PhoneAccountHandle accountHandle = account.getAccountHandle();
        accounts.add(accountHandle);
        // Links the handle to the alias slot, 0 when getSim1() is true, else 1, the same slot rule
        // that findAccountHandle and buildVoicemailFilter use.
        PhoneAccountSubscriptions.linkHandleToSubscription(context, accountHandle, aliasProvider.getSim1() ? 0 : 1);
        List<Integer> calls = new ArrayList<>();
        int resShortSphereAlias = DrawableIds.aliasSphereIcon;
        calls.add(resShortSphereAlias);
        sphereManager.saveSphere("alias",
                accounts,
                calls,
                position,
                account.getHighlightColor(),
                resShortSphereAlias, label, false);

        // Empty when the alias slot has no handle; see buildVoicemailFilter.
        String filter = buildVoicemailFilter();
        sphereManager.setVoicemailFilter("alias", filter);

        // The default sphere's index becomes the default sphere icon id. Its SIM slot list is
        // patched only when it is exactly the single placeholder 0. Example: [0] becomes
        // [defaultSphereIcon], while [0, 1] or [2] are left unchanged.
        sphereManager.setSphereIndex("default", DrawableIds.defaultSphereIcon);
        List<Integer> iconList = sphereManager.getSphereByName("default").getSimSlots();
        if (iconList.size() == 1 && iconList.get(0) == 0) {
            iconList.set(0, DrawableIds.defaultSphereIcon);
            sphereManager.setSphereAccounts("default", iconList);
        }

        if (changeListener != null) {
            changeListener.onUpdate();
        }
    }

    /**
     * Builds the voicemail filter of the alias sphere from its SIM account.
     */
    protected String buildVoicemailFilter() {
        // Protected so a subclass can supply its own filter. Example: if the handle's selection is
        // S, the result is "(S OR subscription_id IS NULL)", so rows with no subscription id also
        // match the alias sphere. An empty string is returned when the slot has no handle.
        PhoneAccountHandle sphere = PhoneAccountSubscriptions.getHandleForSlot(context, aliasProvider.getSim1() ? 0 : 1);

        if (sphere == null) {
            return "";
        }

        String a = "(" + PhoneAccountSubscriptions.buildSubscriptionSelection(sphere) + " OR subscription_id IS NULL)";
        new StringBuilder().append("Voicemail filter for Alias sphere : ").append(a);

        return a;
    }

    /**
     * Create the intent to launch the settings through telecom settings.
     * @return the intent.
     */
    @NonNull
    public static Intent createTelecomSettingsIntent() {
        // Explicit component in the platform telecom package, so the account settings screen opens
        // directly instead of being resolved through an action.
        return new Intent().setComponent(new ComponentName("com.android.server.telecom", "com.android.server.telecom.settings.EnableAccountPreferenceActivity"));
    }

    /**
     * Start the telecom dialog through an intent.
     * @param context used to start the intent.
     */
    private void startTelecomSettings(@NonNull Context context) {
        context.startActivity(createTelecomSettingsIntent());
    }

    /**
     * Registers the alias service sim account, update theme and refresh the sphere.
     */
    private void onPhoneAccountReady() {
        // retrieve associated phone account with the connection service
        PhoneAccount account = PhoneAccountUtils.getPhoneAccount(context);
        // refresh sphere data
        registerPhoneAccount(account);

        // getPhoneAccount is passed unchecked to registerPhoneAccount, which dereferences it.
        // onScreenResumed only reaches this path after isPhoneAccountEnabled returned true. Themes
        // are applied after the sphere is saved, because applyThemes also covers the "alias"
        // sphere.
        applyThemes();

        // Together with the call inside registerPhoneAccount, changeListener is notified twice on
        // this path.
        if (changeListener != null) {
            changeListener.onUpdate();
        }

        // Last step: ThemeUtils restarts the main activity so the new sphere and theme take
        // effect.
        refreshTheme();
    }

    /**
     * Removes the alias sphere after its phone account went away.
     */
    private void onPhoneAccountRemoved() {

        // Unlike resetAliasSphere, the connection service account is not checked first.
        // removeAliasSphere does nothing when no alias sphere exists, and the default theme is
        // applied in either case.
        removeAliasSphere();

        applyDefaultTheme();

        if (changeListener != null) {
            changeListener.onUpdate();
        }

        refreshTheme();
    }

    /**
     * Applies the stored themes to the default and alias spheres.
     */
    private void applyThemes() {
        // For both "default" and "alias", the stored second-number theme is kept if still
        // installed, otherwise the sphere's embedded default is used. After the loop, themeUpdater
        // receives the sphere manager's current color.
        ThemeManager manager = ThemeManager.getInstance();
        for (String name : new String[]{"default", "alias"}) {
            int currentStoredThemeId = aliasProvider.getSecondNumberThemeId(name);
            int defaultThemeId = sphereProvider.getEmbeddedThemeId(name);
            int themeId = resolveThemeId(name, currentStoredThemeId, defaultThemeId);

            manager.applyTheme(context, name, themeId, manager.getThemeRelease(themeId));
            new StringBuilder().append("Apply second number theme id  = ").append(themeId).append(" for sphere ").append(name);
        }
        themeUpdater.onThemeChanged(context, sphereManager.getColor());
    }

    /**
     * Falls back to the default theme when the stored one is no longer installed.
     */
    private int resolveThemeId(String name, int currentStoredThemeId, int defaultThemeId) {
        // Equal ids return at once, without an installation check. Example: stored 7, default 2,
        // theme 7 not installed: 2 is returned, and for the alias sphere the account is
        // re-registered with the alias primary color taken from theme 2. If 7 is installed, 7 is
        // returned.
        if (currentStoredThemeId == defaultThemeId) {
            return defaultThemeId;
        }

        if (!ThemeManager.getInstance().isThemeInstalled(currentStoredThemeId)) {
            String.format("Theme id = %s was uninstalled for sphere %s ", Integer.valueOf(currentStoredThemeId), name);
            if (SphereManager2.isAliasSphere(name)) {
                int resourceId = ColorIds.aliasPrimary;
                // The color is read from the fallback theme by both resource id and resource name,
                // so the account color matches the theme that is about to be applied.
                int colorAlias = com.orange.phone.themes.ThemeManager.getColor(context, defaultThemeId, resourceId, context.getResources().getResourceName(resourceId));
                AliasConnectionService.registerPhoneAccount(context, "1", sphereManager.getAlias("alias"), colorAlias, DrawableIds.aliasAccountIcon);
            }
            return defaultThemeId;
        }
        return currentStoredThemeId;
    }

    /**
     * Applies the stored theme of the default sphere.
     */
    private void applyDefaultTheme() {
        ThemeManager manager = ThemeManager.getInstance();
        // Reads the original theme id, the one onColorChanged stores while no alias sphere exists,
        // not the second-number id.
        int currentStoredThemeId = resolveDefaultThemeId("default");
        manager.applyTheme(context, "default", currentStoredThemeId, manager.getThemeRelease(currentStoredThemeId));
        themeUpdater.onThemeChanged(context, currentStoredThemeId);
    }

    private int resolveDefaultThemeId(String name) {
        int currentStoredThemeId = aliasProvider.getOriginalThemeId(name);
        // Fallback id 0: a stored id of 0 returns directly, and a stored id that is no longer
        // installed also resolves to 0.
        int defaultThemeId = 0;
        return resolveThemeId(name, currentStoredThemeId, defaultThemeId);
    }

    @Override
    public void onThemeApplied(Context context, EmbeddedTheme theme, int primaryColorId) {
        new StringBuilder().append("onEmbeddedThemeInstalled : sphere : ").append(theme.getSphereId()).append(", themeId : ")
                .append(theme.getId()).append(", color : ").append(primaryColorId);
        // Stored as the second-number theme of the theme's own sphere, so the next applyThemes
        // picks it up if it is still installed.
        aliasProvider.setSecondNumberThemeId(theme.getSphereId(), theme.getId());
    }

    /**
     * Stores the new theme of a sphere and updates the alias phone account color.
     */
    @Override
    public void onColorChanged(String sphereId, int themeId, int color, int contrastedColor) {
        // While the alias sphere exists, theme ids go to the second-number slot, and a change on
        // the alias sphere also re-registers the account with the contrasted color. Otherwise the
        // id is stored as the original theme that applyDefaultTheme reads. Example: with no alias
        // sphere, a theme change on "default" calls setOriginalThemeId("default", themeId).
        if (sphereManager.isDefaultSphere("alias")) {
            aliasProvider.setSecondNumberThemeId(sphereId, themeId);
            if (SphereManager2.isAliasSphere(sphereId)) {
                AliasConnectionService.registerPhoneAccount(context, "1",
                        sphereManager.getAlias("alias"),
                        contrastedColor,
                        DrawableIds.aliasAccountIcon);
            }
        } else {
            aliasProvider.setOriginalThemeId(sphereId, themeId);
        }
    }

    @Override
    public void onNewToken(Context context, String token) {
        new StringBuilder().append("onNewToken ").append(token);
        // The new token value is not passed on. Registration re-reads tokenStore and fetches a
        // token only when none is stored there.
        fetchPushToken();
    }

    /**
     * Each call starts a new thread, so the caller never waits on the token fetch or the job
     * scheduling.
     */
    public void fetchPushToken() {
        // registration runs on a worker thread
        new Thread(this::registerPushTokenIfNeeded).start();
    }

    /**
     * Nothing happens while the service is inactive. A token is fetched only when none is stored,
     * and its fetch time is recorded with it. The registration job is scheduled only when the
     * token differs from AliasSettings' getFcmToken, which includes the case where that one is
     * null. A failed fetch (null) schedules nothing.
     */
    private void registerPushTokenIfNeeded() {
        if (!aliasProvider.isServiceActive()) {
            return;
        }

        String pushToken = tokenStore.getStoredToken();
        if (pushToken == null) {

            // fetch the current token
            pushToken = FirebaseTokenProvider.fetchToken(context);
            if (pushToken != null) {

                // keep the token and its fetch time
                tokenStore.setToken(pushToken);
                tokenStore.setLastRefresh(System.currentTimeMillis());
            }
        }

        if (pushToken != null && !pushToken.equals(aliasProvider.getFcmToken())) {

            // distant token is stale or missing
            AliasRegisterPushMessagingTokenService.scheduleJob(context);
        }
    }

    /**
     * Schedules the job unconditionally, without the comparison in registerPushTokenIfNeeded;
     * clearContext relies on this.
     */
    private void registerPushToken() {
        AliasRegisterPushMessagingTokenService.scheduleJob(context);
    }

    private void showAuthDialog(final @NonNull Context context, final @Nullable ClickCallback afterCallback) {
        // Null when no consent was needed; by then the callback has already run inside
        // createAuthDialog.
        dialog = createAuthDialog(context, afterCallback);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Matches callers with Objects.equals, so a null contactId removes every message whose caller
     * is null. The iterator's own remove is used to delete during the scan.
     */
    synchronized void removeFcmCallsFor(@Nullable ContactId contactId) {
        // remove entries from same contacts
        for (Iterator<FcmMessage> iterator = fcmIncomingCalls.iterator(); iterator.hasNext(); ) {
            FcmMessage other = iterator.next();

            if (Objects.equals(other.getPayload().getCaller(), contactId)) {
                iterator.remove();
            }
        }
    }


    public void addPresentationItem(@NonNull Context context, @NonNull List<PreferenceItem> items)
    {
        // Nothing is added when the service is disabled in config, or when the step is UNDEFINED
        // with the service active. Otherwise the header title shows the pending-activation text
        // while the step is ACTIVATE_REQUEST.
        if (!MultiServiceManager.getInstance().aliasService.isEnabled()) {
            return;
        }

        if (isUndefinedAndEnabled()) {
            return;
        }

        final PreferenceItem preference = new IconHeader(DrawableIds.presentationIcon);
        if (isActivatingRequest()) {
            preference.titleRes = StringIds.activationPending;
        } else {
            preference.titleRes = StringIds.presentationTitle;
        }
        // get corresponding intent to configure the service
        preference.intent = new Intent(context, AliasPresentationServiceActivity.class);

        items.add(preference);
    }

    /**
     * Updates the setup prompt state and tells whether the setup must be shown.
     */
    public boolean shouldPromptSetup() {
        // Prompt state transitions, applied only when the service is enabled and the alias account
        // is enabled: 0 becomes 3 when AliasStatus reports ready, else 1, and false is returned
        // that time. Only state 2 returns true. recordFailedAttempt moves to 2 after ten failures,
        // and the panel click handlers move to 3.
        if (MultiServiceManager.getInstance().aliasService.isEnabled() && PhoneAccountUtils.isPhoneAccountEnabled(context)) {
            final AliasAuthSession session = AliasAuthSession.getInstance(context);

            switch (session.getPromptState()) {

                case 0:
                    if (AliasStatus.isReady(context)) {
                        session.setPromptState(3);
                    } else {
                        session.setPromptState(1);
                    }
                    break;

                case 2:
                    return true;

                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Registers options menu entries.
     */
    public void registerOptionsEntries(@NonNull PopupMenu cabMode) {
        // Both menus go into the same popup. updateMenuVisibility later controls only the alias
        // entry; the debug entry is not touched by it.
        cabMode.inflate(MenuIds.aliasMenu);
        cabMode.inflate(MenuIds.debugMenu);
    }

    public boolean onOptionsItemSelected(final @NonNull Activity activity, final @NonNull MenuItem item) {
        final int itemId = item.getItemId();
        // The debug entry starts an implicit action built from the package name, limited to this
        // package, and is skipped during monkey runs. It returns false even when an activity
        // starts; only the alias entry returns true.
        if (itemId == ViewIds.menuDebug) {
            if (!ActivityManager.isUserAMonkey()) {
                final String packageName = activity.getPackageName();
                IntentUtils.startActivity(activity, new Intent(packageName.concat(".debug.ALIAS_DEBUG_ACTIVITY")).setPackage(packageName));
            }
        } else if (itemId == ViewIds.menuAlias) {
            AliasSettingsActivity.start(activity);
            return true;
        }
        return false;
    }

    /**
     * Sync alias contacts with the distant server.
     */
    public void syncAliasContacts(Context context) {
        // Starts the sync service only while the subscription is active.
        if (aliasProvider.isServiceActive()) {
            AliasSyncService.start(context);
        }
    }

    /**
     * The menu must contain menuAlias, because findItem's result is used without a null check. A
     * visible entry gets the trial icon while in trial; otherwise the icon is left as it was.
     */
    public void updateMenuVisibility(final @NonNull Context context, final @NonNull Menu menu) {
        // retrieve relevant menu items
        final MenuItem menuAlias = menu.findItem(ViewIds.menuAlias);
        // show/hide main menu entry depending on service state
        final boolean menuVisible = aliasProvider.isServiceActive() && PhoneAccountUtils.isPhoneAccountEnabled(context) && MultiServiceManager.getInstance().aliasService.isEnabled();
        menuAlias.setVisible(menuVisible);
        if (menuVisible && isInTrial()) {
            menuAlias.setIcon(DrawableIds.trialIcon);
        }
    }

    public void updateSphereName(@NonNull String sphereName, @NonNull String name)
    {
        // getAlias must return non-null, since equals is called on it. Unchanged names do nothing.
        // Renaming the alias sphere re-registers the phone account, so its telecom label follows
        // the new name.
        final String previousName = sphereManager.getAlias(sphereName);
        if (previousName.equals(name)) {
            return;
        }

        sphereManager.setSphereName(sphereName, name);
        if (SphereManager2.isAliasSphere(sphereName)) {

            // update the phone account gracefully
            refreshPhoneAccount();
        }

        if (changeListener != null) {
            changeListener.onUpdate();
        }
    }

    public void onSubscriptionStarted(AliasServiceConfig config) {
        // The API client gets the service settings plus a callback into
        // aliasProvider.updateConfiguration for the results.
        AliasApiClient.getInstance(context).configure(context, config.getSettings(), aliasProvider::updateConfiguration);

        // drop expired push messages
        drainExpiredPushMessages();

        fetchPushToken();
    }

    public String filterSphereName(String name) {
        return name;
    }

    public void onSphereEnabled() {
        // Order: the sphere is built from the current account first (it must exist, since
        // registerPhoneAccount dereferences it), then themes, contact sync, push token, and
        // frequent contacts added to the alias sphere.
        registerPhoneAccount(PhoneAccountUtils.getPhoneAccount(context));
        applyThemes();
        syncAliasContacts(context);
        fetchPushToken();
        FavoritesDatabase.getInstance(context).addFrequentContacts(context, "alias");
    }

    /**
     * Removes the alias sphere when the SIM cards are gone or the alias SIM was replaced.
     */
    public void checkSubscriptionChange(Context context, List list) {
        // Does nothing until a SIM id is stored. No ready SIM: sync jobs are cancelled and the
        // sphere reset, but only if the alias sphere exists. Ready SIMs with a different alias id:
        // the id and alias favorites are cleared as well. Example: stored "3" with one ready SIM
        // "5" counts as changed, because a single SIM is always the one compared.
        if (!(aliasProvider.getSimId() != null)) {
            return;
        }
        List presentSubscriptions = SubscriptionUtils.filterReadySims(list);
        if (presentSubscriptions.isEmpty()) {
            boolean hasAliasSphere = sphereManager.isDefaultSphere("alias");
            new StringBuilder().append("checkSubscriptionChange : SIM are absent")
                    .append(hasAliasSphere ? " --> Remove Alias sphere." : ".");
            if (hasAliasSphere) {
                AliasSyncService.cancelSyncJobsFor(this.context);
                resetAliasSphere();
            }
        } else if (hasSubscriptionChanged(presentSubscriptions)) {
            aliasProvider.setSimId(null);
            AliasSyncService.cancelSyncJobsFor(this.context);
            FavoritesDatabase.getInstance(this.context).removeSphereEntries("alias");
            resetAliasSphere();
        }
    }

    public void onContextDiscovered(@NonNull AliasAssociation alias) {
        final ContactId aliasId = alias.getContactId();
        new StringBuilder().append("onAliasContextDiscovered: alias=").append(aliasId);

        // A context found after deletion, by network or by user, moves the step back to UNDEFINED
        // and drops the old context before the new one is stored.
        switch (aliasProvider.getSubscriptionStep()) {

            case DELETED_BY_NETWORK:
            case DELETED_BY_USER:

                // allow later reactivation
                aliasProvider.setSubscriptionStep(AliasSubscriptionStep.UNDEFINED);
                aliasProvider.resetContext();
                break;

            default:
                break;
        }

        onAliasContextLoaded(alias);
    }

    private void onAliasContextLoaded(@NonNull AliasAssociation alias) {

        // Stores the association, relabels the alias sphere, redraws the action bar, then empties
        // the push queue, so messages queued under the previous context are dropped.
        aliasProvider.setContext(alias);
        updateAliasSphereLabel(AliasManager.getAliasTitle(context));

        SphereActionBarController.broadcastUpdate(actionBarState);

        clearFcmQueue();
    }

    private synchronized void clearFcmQueue() {
        // Synchronized like the other accessors of fcmIncomingCalls.
        fcmIncomingCalls.clear();
    }

    private void updateAliasSphereLabel(@NonNull String label) {
        String prevLabel = sphereManager.getAlias("alias");
        // The phone account is refreshed even when the label is unchanged; only the listener call
        // depends on an actual change. prevLabel must be non-null.
        sphereManager.setSphereName("alias", label);

        // Update the phone account gracefully
        refreshPhoneAccount();

        boolean labelModified = !prevLabel.equals(label);

        if (changeListener != null && labelModified) {
            changeListener.onUpdate();
        }
    }

    /**
     * Updates the authentication prompt state after an attempt on the given number.
     * @param succeeded whether the attempt succeeded
     */
    void recordFailedAttempt(final boolean succeeded, final String phoneNumber) {
        // Counts only numbers in international form (starting with "+" and valid as global
        // numbers), and does nothing once the prompt state is 3. Success sets 3; failures are
        // never reset here.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) && phoneNumber.startsWith("+")) {

            final AliasAuthSession session = AliasAuthSession.getInstance(context);

            if (session.getPromptState() != 3) {

                if (succeeded) {
                    session.setPromptState(3);
                } else {

                    // Holds the new failure total, not a remaining count. Example: 9 stored
                    // failures plus this one gives 10, which reaches the limit, so the state
                    // becomes 2 and 10 is saved.
                    final int remaining = session.getFailedAttempts() + 1;
                    // block after ten failures
                    if (remaining >= 10) {
                        session.setPromptState(2);
                    }

                    session.setFailedAttempts(remaining);
                }

            }
        }
    }

    /**
     * Flags the intent to manage incoming calls when the settings action asks for it.
     * @return true if the extra was added
     */
    public boolean handleManageIncomingCallsIntent(@NonNull Intent legacyIntent, @Nullable String settingsAction) {

        // The action is matched by substring. Admin associations get false and no extra. Example:
        // an action containing "alias_manage_incoming_calls", redirect enabled, non-admin
        // association: the extra is added and true returned. handleIntent looks for the same extra
        // key.
        if (settingsAction != null && settingsAction.contains("alias_manage_incoming_calls")) {
            AliasServiceConfig config = MultiServiceManager.getInstance().aliasService;
            if (config.isEnabled() || config.isRedirectEnabled()) {
                if (isAdmin()) {
                    return false;
                }
                legacyIntent.putExtra("alias_manage_incoming_calls", true);
                return true;
            }
        }

        return false;
    }

    public boolean isAdmin() {
        final AliasAssociation association = aliasProvider.getContext();
        // False when no association is stored.
        return (association != null && AssociationCreator.ADMIN == association.getAssociationCreator());
    }

    /**
     * Shows the help dialog of the alias feature.
     */
    public void showHelpDialog(final @NonNull Activity activity) {
        // No help is shown when no helper was supplied.
        AliasFeature feature = helper;
        if (feature != null) {
            feature.showHelp(activity);
        }
    }

    /**
     * Resets the subscription to the given step.
     * @param subscriptionStep the activation state step.
     * @param errorCode an error code when resetting.
     */
    public void resetSubscription(final @NonNull AliasSubscriptionStep subscriptionStep, final int errorCode, Class newActivity) {
        new StringBuilder().append("Reset new subscription step=").append(subscriptionStep).append(" statusCode=").append(errorCode);

        // Computed before clearContext removes the alias sphere, so it reflects whether the sphere
        // existed on entry, or whether a target activity was given.
        boolean themeUpdate = sphereManager.isDefaultSphere("alias") || newActivity != null;
        if (aliasProvider.isServiceActive()) {

            // clearContext(false) sets the step to UNDEFINED and zeroes the sync counters; the
            // switch below then overwrites the step. When the service is inactive, no context is
            // cleared and no status code is stored.
            clearContext(false);
            aliasProvider.setStatusCode(errorCode);

        }

        // Only DELETED_BY_NETWORK and USER_NUMBER are accepted. Any other step throws
        // IllegalArgumentException, possibly after the context was already cleared above.
        switch (subscriptionStep) {

            case DELETED_BY_NETWORK:
                // With a known user, only the step is recorded and the user's data is kept;
                // without one, the case continues into the USER_NUMBER reset.
                if (aliasProvider.getUser() != null) {
                    aliasProvider.setSubscriptionStep(subscriptionStep);
                    break;
                }
                // without a subscription, reset as for USER_NUMBER

            case USER_NUMBER:

                // reset status
                aliasProvider.setSubscriptionStep(AliasSubscriptionStep.USER_NUMBER);

                // clear contacts when resetting state
                AliasContactStore.getInstance(context).removeAll();

                // The user, all alias contacts and the payment are cleared together, so a later
                // run of the USER_NUMBER step starts from nothing.
                aliasProvider.setUser(null);

                AliasAuthSession.getInstance(context).clearPayment();
                break;

            default:
                throw new IllegalArgumentException("Subscription step not allowed: "+subscriptionStep);
        }

        if (themeUpdate) {
            // newActivity may be null, as resetSubscriptionStep passes.
            ThemeUtils.restartMainActivityWithClass(context, newActivity);
        }
    }

    /**
     * Invoked whenever this sphere is disabled and obsolete context must be deleted.
     * @param stillSynchronized keeps the sync state when true.
     */
    public void clearContext(final boolean stillSynchronized) {
        new StringBuilder().append("clearContext stillSynchronized=").append(stillSynchronized);

        FavoritesDatabase.getInstance(context).removeSphereEntries("default");

        // clear current alias
        aliasProvider.setContext(null);
        // Clears the association and marks it cleared, then resets the ringtone and call option to
        // their defaults.
        aliasProvider.setCleared(true);
        aliasSession.setRingtoneUri(null);
        aliasProvider.setOption(AliasOption.DEFAULT);

        // Acts only while account "1" is registered. Afterwards the alias sphere is flagged off
        // and unnamed, and the default sphere gets its standard name back.
        resetAliasSphere();
        sphereManager.setSphereFlag("alias", false);
        sphereManager.setSphereName("alias", "");
        sphereManager.setSphereName("default", this.context.getString(StringIds.defaultSphereName));

        // True keeps the sync counters, the timestamps and the subscription step; false zeroes
        // them and sets the step to UNDEFINED.
        if (!stillSynchronized) {

            aliasProvider.setLastSyncSuccessTime(0L);
            aliasProvider.setSyncState(AliasSyncState.UNKNOWN);
            aliasProvider.setSyncCount(0);
            aliasProvider.setLastSyncAttemptTime(0L);
            aliasProvider.setSubscriptionStep(AliasSubscriptionStep.UNDEFINED);
        }

        SphereActionBarController.broadcastUpdate(actionBarState);

        setUserNumber(null);

        // Scheduled unconditionally, unlike registerPushTokenIfNeeded.
        registerPushToken();

        AliasSyncService.cancelSyncJobsFor(context);

        // Pending push messages belonged to the cleared context, so the queue is emptied last.
        clearFcmQueue();
    }

    public boolean isEnabledAndAvailable() {
        return aliasProvider.isServiceActive() && PhoneAccountUtils.isPhoneAccountEnabled(context);
    }

    public void setPayment(final @Nullable Payment payment) {
        // Null clears the session payment, which makes isInTrial false.
        if (payment == null) {
            AliasAuthSession.getInstance(context).clearPayment();
        } else {
            AliasAuthSession.getInstance(context).setPayment(payment);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            // Null afterwards, so a second call does nothing.
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onScreenResumed(final @NonNull Activity activity, final @NonNull ActionBarHost actionBar) {
        // Starts as "alias account enabled". If the step is not UNDEFINED with the service active,
        // or the device is offline, only the account label and color are synced and the flag is
        // cleared. Example: account enabled, step ACTIVATE_REQUEST, alias sphere present: sync,
        // then onPhoneAccountRemoved, then return.
        boolean accountChange = PhoneAccountUtils.isPhoneAccountEnabled(activity);
        if (accountChange && (!isUndefinedAndEnabled() || !NetworkUtils.isNetworkConnected(activity))) {
            syncAccountTheme();
            accountChange = false;
        }

        if (accountChange) {
            // An enabled account with no alias sphere yet: the sphere is registered now and the
            // rest of the resume work is skipped.
            if (!sphereManager.isDefaultSphere("alias")) {

                // deferred registration of the alias sphere
                onPhoneAccountReady();
                return;
            }
            if (!aliasProvider.getTutorial()) {
                AliasTutorialSwitchActivity.start(activity);
            }

        } else if (sphereManager.isDefaultSphere("alias")) {

            // alias account disabled since last time
            onPhoneAccountRemoved();
            return;
        }

        actionBar.refresh();

        // display the pending error status
        if (aliasProvider.hasStatusCode()) {

            // The code is read from getContextClearedSubscriptionCount. Example: 499 or 400 while
            // in trial shows the trial texts, and outside trial the request texts. Any other value
            // keeps errorTitle and getDefaultMessageRes(), which a subclass may override. The OK
            // button calls resetContext.
            int statusCode = aliasProvider.getContextClearedSubscriptionCount();
            int title = StringIds.errorTitle;
            int message = getDefaultMessageRes();

            if (statusCode == 499 || statusCode == 400) {

                // check current payment status
                final boolean trial = isInTrial();

                title = trial ? StringIds.trialErrorTitle : StringIds.requestErrorTitle;
                message = trial ? StringIds.trialErrorMessage : StringIds.requestErrorMessage;
            }

            // request message acknowledgement
            dialog = new AlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, aliasProvider::resetContext)
                    .setCancelable(false)
                    .create();
            dialog.show();
        }
        // Runs whether or not an error dialog was shown, so an authentication screen may open on
        // top of it.
        this.queueAuthStep(activity);
        if (settingsRequested) {
            settingsRequested = false;

            // check service state to decide what to display
            final AliasServiceConfig service = MultiServiceManager.getInstance().aliasService;
            if (service.isEnabled()) {
                if (aliasProvider.isServiceActive()) {
                    AliasSettingsActivity.startWithManageCalls(activity, true);
                } else {
                    AliasPresentationServiceActivity.start(activity);
                }
            } else if (service.isRedirectEnabled()) {
                showPresentationDialogResult(activity, StringIds.redirectDialogTitle, StringIds.redirectDialogMessage);
            }
        }
    }

    private void queueAuthStep(@NonNull Activity activity) {
        // The matching authentication screen opens only when its number is stored in the session;
        // the contact id is looked up from that number.
        AliasSubscriptionStep step = aliasProvider.getSubscriptionStep();
        if (step == AliasSubscriptionStep.AUTH_USER_NUMBER) {
            String userNumber = getUserNumber();
            if (userNumber != null) {
                AliasAuthenticateUserNumberActivity.start(activity, userNumber, contactProvider.getContactId(userNumber));
            }
        } else if (step == AliasSubscriptionStep.AUTH_ALIAS) {
            String aliasNumber = getAliasNumber();
            if (aliasNumber != null) {
                AliasAuthenticateAliasNumberActivity.start(activity, aliasNumber, contactProvider.getContactId(aliasNumber));
            }
        }
    }

    private void showPresentationDialogResult(final @NonNull Activity activity, final int title, final int message) {
        final AlertDialogBuilder q = new AlertDialogBuilder(activity);
        q.setCancelable(false);
        q.setTitle(title);
        q.setMessage(message);
        // The OK button calls helper.onConfirmed, so helper must be non-null on this path.
        q.setColoredPositiveButton(android.R.string.ok, () -> onDialogOk(activity), activity.getColor(ColorIds.aliasPrimary));
        q.create().show();
    }

    public boolean hasAliasSupport() {
        return true;
    }

    protected boolean isUndefinedAndEnabled() {
        // Used widely as the "service active but not yet subscribed" test: by checkAccountState,
        // addPresentationItem, onScreenResumed and isUnlinkedWithSim.
        return AliasSubscriptionStep.UNDEFINED == aliasProvider.getSubscriptionStep() && aliasProvider.isServiceActive();
    }

    public boolean isSetupRequired(Context context) {
        // && binds tighter than ||, so this reads enabled && ((activating && banner) || unlinked)
        // && online. Example: ACTIVATE_REQUEST with the banner flag false and the account not
        // unlinked gives false.
        return MultiServiceManager.getInstance().aliasService.isEnabled() && (isActivatingRequest() && aliasProvider.getSubscriptionBanner() || isUnlinkedWithSim())
                && NetworkUtils.isNetworkConnected(context);
    }

    private boolean isUnlinkedWithSim() {
        // True when the subscription is still undefined but the alias phone account is not enabled
        // in telecom.
        return isUndefinedAndEnabled() && !PhoneAccountUtils.isPhoneAccountEnabled(context);
    }

    public boolean isActivatingRequest() {
        return AliasSubscriptionStep.ACTIVATE_REQUEST == aliasProvider.getSubscriptionStep();
    }

    @Nullable
    public static PendingCall findPendingCall(final @NonNull Context context) {
        return null;
    }

    private void applyContactChoice(final @NonNull PendingCall pc, final ContactId choice) {
        final ContactId pending = pc.getContactId(context);
        // Links the pending call's contact to the chosen one; the final argument is false.
        AliasContactLinker.link(context, pending, choice, false);
    }

    public Pair getState() {
        return AliasModuleDefaults.getState(this);
    }

    public void onActivityStarted(@NonNull Activity activity) {
        AliasModuleDefaults.onActivityStarted(this, activity);
    }

    private void acceptAndRun(AliasCompletionCallback afterCallback) {
        // The validation flag is cleared before the callback runs.
        aliasProvider.setValidationRequired(false);
        afterCallback.onComplete();
    }

    private String getUserNumber() {
        return AliasAuthSession.getInstance(context).getUserNumber();
    }

    private String getAliasNumber() {
        return AliasAuthSession.getInstance(context).getAliasNumber();
    }

    private void onRedirectInfoClicked(final @NonNull ViewGroup parent, final @NonNull Activity activity, final @NonNull View v) {
        // Removes the panel view, sets prompt state 3 so shouldPromptSetup stops changing it, and
        // opens the redirect info screen.
        clearGroupChild(parent);

        AliasAuthSession.getInstance(activity).setPromptState(3);
        IntentUtils.startActivity(activity, new Intent(activity, AliasRedirectInfoActivity.class));
    }

    private void onPresentationClicked(final @NonNull ViewGroup parent, final @NonNull Activity activity, final @NonNull View v) {
        clearGroupChild(parent);

        // Same as onRedirectInfoClicked without opening a screen.
        AliasAuthSession.getInstance(activity).setPromptState(3);
    }


    private void onSettingsClicked(Activity activity, final ViewGroup parent) {
        startTelecomSettings(activity);
        clearGroupChild(parent);
    }

    private void onRetryClicked(final @NonNull View v) {
        // Clears the validation flag, then restarts the main activity through refreshTheme.
        acceptAndRun(this::refreshTheme);
    }

    private void onActivateClicked(final @NonNull Activity activity, final @NonNull ViewGroup parent, final @NonNull View v) {
        // Consent comes first. The presentation screen opens and the panel is removed only after
        // acceptance, or at once when no consent is needed.
        showAuthDialog(activity, () -> onPresentationServiceClicked(activity, parent));
    }

    private void onSubscriptionClicked(final @NonNull Activity activity, final @NonNull ViewGroup parent, final @NonNull View v) {
        // Consent comes first, then telecom settings open so the user can enable the alias
        // account.
        showAuthDialog(activity, () -> this.onSettingsClicked(activity, parent));
    }

    private void onPresentationServiceClicked(final @NonNull Activity activity, final @NonNull ViewGroup parent) {
        AliasPresentationServiceActivity.start(activity);
        clearGroupChild(parent);
    }

    private void onDialogOk(@NonNull Activity activity) {
        helper.onConfirmed(activity);
    }

    private void syncAccountTheme() {
        // Re-registers only an existing account, with the current sphere label and color; it never
        // creates one.
        if (AliasConnectionService.isAccountRegistered(context, "1")) {
            AliasConnectionService.registerPhoneAccount(context, "1",
                    sphereManager.getAlias("alias"),
                    sphereManager.getColor("alias"),
                    DrawableIds.aliasAccountIcon);
        }
    }

    private static void openTermsAndConditions(Activity activity, Context applicationContext, View v) {
        IntentUtils.startActivity(activity, new Intent(applicationContext, AliasTermsAndConditions.class));
    }

    public boolean isInTrial() {
        // Compares the session payment with IN_TRY; a null payment gives false.
        return Payment.IN_TRY == AliasAuthSession.getInstance(context).getPayment();
    }

    public void handleIntent(Activity activity, Intent intent) {
        Bundle extras = intent.getExtras();
        // The extra is removed so that handling the same intent again does not reopen settings;
        // the flag is acted on at the next onScreenResumed.
        if (extras != null && extras.containsKey("alias_manage_incoming_calls")) {
            intent.removeExtra("alias_manage_incoming_calls");
            settingsRequested = true;
        }
    }


    synchronized FcmMessage dequeueFcmIncomingCall(@Nullable ContactId selectedContact) {
        // Scans oldest first. With no selected contact, only a message without a caller matches;
        // otherwise the contact must be the caller or the callee. Example, head to tail: [M3
        // caller B, M2 caller null, M1 callee A]: dequeue(A) returns M1, and dequeue(null) returns
        // M2. The first match is removed and returned.
        for (Iterator<FcmMessage> iterator = fcmIncomingCalls.descendingIterator(); iterator.hasNext(); ) {
            FcmMessage message = iterator.next();

            if (selectedContact == null) {

                if (message.getPayload().getCaller() == null) {

                    iterator.remove();
                    new StringBuilder().append("tryDequeueFcmIncomingCall ").append(message);
                    return message;
                }

            } else if (selectedContact.equals(message.getPayload().getCaller())
                    || selectedContact.equals(message.getPayload().getCallee())) {

                iterator.remove();
                new StringBuilder().append("tryDequeueFcmIncomingCall ").append(message);
                return message;
            }
        }

        new StringBuilder().append("tryDequeueFcmIncomingCall failed for ").append(selectedContact);

        // On no match, null is returned; any pending call is linked to the selected contact after
        // its own delay, on this thread's Handler.
        final PendingCall pc = findPendingCall(context);
        if (pc != null && pc.isPending()) {
            new Handler().postDelayed(() -> applyContactChoice(pc, selectedContact), pc.getDelay());
        }
        return null;
    }

    public synchronized void enqueueFcmIncomingCall(@NonNull FcmMessage message) {
        // Runs under the same lock (reentrant), so dropping the caller's older message and pushing
        // the new one happen as one step. Each caller therefore keeps only its newest message, at
        // the head.
        removeFcmCallsFor(message.getPayload().getCaller());

        fcmIncomingCalls.push(message);
        new StringBuilder().append("addFcmIncomingCall ").append(message);
    }

    /**
     * Drops the push messages that have expired.
     */
    public synchronized void drainExpiredPushMessages() {
        Iterator<FcmMessage> iterator = fcmIncomingCalls.iterator();
        while (iterator.hasNext()) {
            FcmMessage message = iterator.next();
            // Expiry is decided by the message itself against the context; expired entries are
            // removed in place.
            if (message.isExpired(context)) {
                iterator.remove();
                new StringBuilder().append("Push messages expired: ").append(message);
            }
        }
    }

    @Override
    public boolean onMessageReceived(@NonNull Context context, @NonNull Object push) {
        // Push payloads of unknown type go to PushDispatcher with this as listener; the
        // PushMessage overload below uses PushMessageHandler instead.
        return PushDispatcher.dispatchMessage(this, context, push);
    }

    public void inflateAliasBanner(final @NonNull Activity parent, int containerId) {
        // load container from view hierarchy
        final LayoutInflater inflater = parent.getLayoutInflater();
        final ViewGroup showcase = parent.findViewById(containerId);
        // The banner layout must contain termsLink, because the view is looked up in the activity
        // and dereferenced without a check.
        inflater.inflate(LayoutIds.aliasBanner, showcase);

        // terms and conditions link
        final TextView view = parent.findViewById(ViewIds.termsLink);

        final MultiServiceManager manager = MultiServiceManager.getInstance();
        // The link shows only when terms exist, the service is enabled in config, and the
        // subscription is active with the account enabled.
        final boolean status = manager.hasTerms() && manager.aliasService.isEnabled() && isEnabledAndAvailable();
        if (status) {
            view.setVisibility(View.VISIBLE);
            final Context applicationContext = parent.getApplicationContext();
            view.setText(StringIds.termsAndConditions);
            view.setOnClickListener((v) -> openTermsAndConditions(parent, applicationContext, v));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void clearGroupChild(ViewGroup group) {
        // A null group or an empty group is left alone; only the child at index 0 is removed.
        if (group != null) {
            // remove first child
            View child = group.getChildAt(0);
            if (child != null) group.removeView(child);
        }
    }

    private boolean hasDisplayName() {
        // Null or empty display names count as absent; getSupportIntent offers support only then.
        return !TextUtils.isEmpty(displayName);
    }

    public boolean isConsentRequired(Context context) {
        // Calls helper without a null check, so helper is required here, unlike showHelpDialog and
        // isAliasAllowed.
        return helper.isConsentRequired(context);
    }

    protected void acceptConsent(Context context) {
        helper.acceptConsent(context);
    }

    public boolean isAliasAllowed(Context context) {
        AliasFeature feature = helper;
        // Without a helper, alias use is allowed by default.
        if (feature != null) {
            return feature.isAllowed(context);
        }
        return true;
    }

    public void setUserNumber(String subscriptionCode) {
        // The value is stored as the session's user number; clearContext passes null to clear it.
        AliasAuthSession.getInstance(context).setUserNumber(subscriptionCode);
    }

    public boolean isFeatureEnabled() {
        return helper.isEnabled();
    }

    public void bindRedirectPanel(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(LayoutIds.redirectPanel, parent);

        final View redirectInfo = view.findViewById(ViewIds.redirectInfo);
        final View presentationInfo = view.findViewById(ViewIds.presentationInfo);

        final TextView presentationInfoHeader = view.findViewById(ViewIds.presentationInfoHeader);
        // The header text is a format string filled with the service label.
        presentationInfoHeader.setText(activity.getString(StringIds.redirectPanelHeader, activity.getString(StringIds.serviceLabel)));

        // Both click targets remove the panel from parent and set prompt state 3; only the
        // redirect one also opens a screen.
        redirectInfo.setOnClickListener(v -> onRedirectInfoClicked(parent, activity, v));
        presentationInfo.setOnClickListener(v -> onPresentationClicked(parent, activity, v));
    }

    public void bindSubscriptionPanel(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(LayoutIds.subscriptionPanel, parent);

        // In the UNDEFINED step the retry button is hidden and the link goes through consent to
        // telecom settings. In every other step the retry button is wired, and the link goes
        // through consent to the presentation screen.
        if (AliasSubscriptionStep.UNDEFINED == aliasProvider.getSubscriptionStep()) {
            setOptionalClickListener(view, false, null);
            bindTextAndLink(activity, view, StringIds.subscriptionTitle, StringIds.subscriptionLink, v -> onSubscriptionClicked(activity, parent, v));
        } else {
            setOptionalClickListener(view, true, v -> onRetryClicked(v));
            bindTextAndLink(activity, view, StringIds.activationTitle, StringIds.activationLink, v -> onActivateClicked(activity, parent, v));
        }
    }

    private void setOptionalClickListener(View view, boolean showButton, View.OnClickListener listener) {
        final View button = view.findViewById(ViewIds.retryButton);
        // When showButton is false, the listener is ignored and the button is hidden.
        if (showButton) {
            // In this branch only the listener changes; the button keeps whatever visibility the
            // layout gives it.
            button.setOnClickListener(listener);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void bindTextAndLink(Context context, View view, int stringRes, int linkRes, View.OnClickListener listener) {
        final TextView textView = view.findViewById(ViewIds.panelText);
        textView.setText(stringRes);

        final LinkifiedTextView linkTV = view.findViewById(ViewIds.panelLink);
        // The link text is preceded by an empty plain-text part; clicks are handled by the panel
        // button below, not by this view.
        linkTV.setTextAndLinkWithUnderlines("", context.getString(linkRes), ColorIds.linkColor);

        final View button = view.findViewById(ViewIds.panelButton);
        button.setOnClickListener(listener);
    }

    public boolean isDefault() {
        return AliasModuleDefaults.isDefault(this);
    }

    /**
     * The privacy policy view of the given screen shows only while the service is enabled and
     * available.
     */
    public void initView(@NonNull Activity activity, int viewId) {
        // The view must exist in the activity, since findViewById's result is used directly.
        activity.findViewById(viewId).setVisibility(isEnabledAndAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the information dialog when the service is available.
     */
    public ConfirmDialog createInfoDialog(@NonNull Context context) {
        // Cancelable, with a button that only closes the dialog. Null is returned whenever the
        // service is not both active and backed by an enabled account.
        if (isEnabledAndAvailable()) {
            return new AlertDialogBuilder(context)
                    .setMessageText(context.getString(StringIds.infoMessage, AliasManager.getAliasTitle(context)))
                    .setCancelable(true)
                    .setPositiveButton(StringIds.infoButton, null)
                    .create();
        }
        return null;
    }

    public void loadBanner(Activity activity, BannerListener listener) {
        AliasModuleDefaults.loadBanner(this, activity, listener);
    }

    public boolean isFeatureAvailable() {
        return AliasModuleDefaults.isFeatureAvailable(this);
    }

    public HashMap getAnalyticsAttributes(Context context) {
        return AliasModuleDefaults.getAnalyticsAttributes(this, context);
    }

    public void inflateBanner(ViewStub stub, BannerListener listener) {
        AliasModuleDefaults.inflateBanner(this, stub, listener);
    }

    public void addShortcuts(Resources resources, List list) {
        AliasModuleDefaults.addShortcuts(this, resources, list);
    }

    public boolean isSupported() {
        return AliasModuleDefaults.isSupported(this);
    }

    public void refreshTheme() {
        // Restarts the main activity, so callers should run it last in a sequence of updates.
        ThemeUtils.restartMainActivity(context);
    }

    public AttributeTag getAttributeTag() {
        return AliasStateTags.dndAliasState;
    }

    public boolean isVisible() {
        return AliasModuleDefaults.isVisible(this);
    }

    public void attachShowcase(Activity activity, FrameLayout showcase) {
        AliasModuleDefaults.attachShowcase(this, activity, showcase);
    }

    public String getErrorText(Context context, int errorCode) {
        return helper.getErrorText(context, errorCode);
    }

    @Override
    public void onError(int channel, int error) {
        // Every error first shows a dialog colored with maxNumberWithAlias, the alias sphere value
        // from getColor. Then 400 resets to DELETED_BY_NETWORK only for the INVALID_ALIAS_NUMBER
        // reason, 499 always does, 403 resets to USER_NUMBER, and any other channel only shows the
        // dialog. The channel is passed on as the error code.
        String errorMessage = ServiceNumberTask.getErrorMessage(context, channel, error);
        int maxNumberWithAlias = sphereManager.getColor("alias");

        AliasErrorDialog.showWithColor(context, errorMessage, maxNumberWithAlias);

        switch (channel) {
            case 400:
                if (ReasonCode.INVALID_ALIAS_NUMBER == ReasonCode.fromCode(error)) {
                    resetSubscriptionStep(AliasSubscriptionStep.DELETED_BY_NETWORK, channel);
                }
                break;

            case 499:
                resetSubscriptionStep(AliasSubscriptionStep.DELETED_BY_NETWORK, channel);
                break;

            case 403:
                resetSubscriptionStep(AliasSubscriptionStep.USER_NUMBER, channel);
                break;

            default:
                break;
        }
    }

    @Override
    public void onContactResolved(Intent intent, ContactId id) {
        // The intent must already carry the outgoing call extras bundle. Calling
        // AliasModuleDefaults.placeCall directly rather than this.placeCall keeps the resolved
        // call out of the alias branch, so it is not resolved a second time.
        intent.getBundleExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS").putString("technical", id.toString());
        AliasModuleDefaults.placeCall(this, context, intent);
    }

    /**
     * Places the call; calls from the alias sphere first resolve the callee.
     */
    public boolean placeCall(Context context, Intent intent) {
        // An alias sphere call with a number returns false when no alias context exists. Otherwise
        // it starts ServiceNumberTask with this as listener and returns true before resolution
        // ends; the result comes back through onContactResolved or onError. All other calls go
        // straight to the default path.
        Bundle bundleExtra = intent.getBundleExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS");
        String sphereId = bundleExtra == null ? null : bundleExtra.getString("EXTRA_SPHERE");
        Uri data = intent.getData();
        if (SphereManager2.isAliasSphere(sphereId) && data != null) {
            AliasAssociation association = aliasProvider.getContext();
            ContactId aliasId = association != null ? association.getContactId() : null;
            if (aliasId == null) {
                return false;
            }
            ContactId calleeId = contactProvider.getContactId(data.getSchemeSpecificPart());
            new ServiceNumberTask(contactProvider, AliasApiClient.getInstance(context), aliasId, calleeId, -1L, this, intent)
                    .execute(new Context[]{context});
            return true;
        }
        return AliasModuleDefaults.placeCall(this, context, intent);
    }

    public Intent getSupportIntent(Context context) {
        // Only for an active subscription without a display name; otherwise null.
        if (aliasProvider.isServiceActive() && !hasDisplayName()) {
            return AliasSupportActivity.createIntent(context);
        }
        return null;
    }

    public String getStatusDescription(Context context) {
        AliasAssociation association = aliasProvider.getContext();
        ContactId aliasId = association == null ? null : association.getContactId();
        // The payment is always read through the field context, not the parameter.
        return AliasStatus.getDescription(context, AliasAuthSession.getInstance(this.context).getPayment(), aliasId);
    }

    public void resetSubscriptionStep(@NonNull AliasSubscriptionStep step, int channel) {
        // Passes no target activity, so the main activity is restarted only when the alias sphere
        // existed on entry.
        resetSubscription(step, channel, null);
    }

    public void setAliasNumber(String value) {
        AliasAuthSession.getInstance(context).setAliasNumber(value);
    }

    public boolean isVoiceMailEnabled() {
        return AliasModuleDefaults.isVoiceMailEnabled(this);
    }

    public void setEnabled(boolean enabled) {
        AliasModuleDefaults.setEnabled(this, enabled);
    }

    protected int getDefaultMessageRes() {
        // Protected so a subclass can change the fallback text of the resume error dialog.
        return StringIds.errorMessage;
    }

    public SmsClient getSmsClient() {
        return smsStore.getClient(context);
    }

    public List getContacts(Long id, Context context, String query) {
        return AliasModuleDefaults.getContacts(this, id, context, query);
    }

    /**
     * The alias call-option directories that the search lists, by directory id: their names. The
     * alias module adds none of its own (as AliasModuleDefaults.getContacts finds no contact).
     */
    public HashMap<Long, String> getAliasSettings(Context context) {
        return new HashMap<>();
    }

    /** Whether the search lists the alias call-option directories. */
    public boolean canShowCallOptions() {
        // With the empty map above this is false, unless a subclass returns entries from
        // getAliasSettings.
        return !getAliasSettings(context).isEmpty();
    }

    public androidx.fragment.app.Fragment createFragment() {
        return AliasModuleDefaults.createFragment(this);
    }

    public TokenStore getTokenStore() {
        return tokenStore;
    }

    @Override
    public boolean onMessageReceived(Context context, PushMessage message) {
        return PushMessageHandler.onMessageReceived(context, message);
    }

    /** Push messages reach this device through Huawei's push service (else Firebase's). */
    public boolean getSphereState() {
        return DeviceUtils.isHuaweiDevice();
    }

    /** The name of the sphere of the SIM in the slot (0 or 1), or null when it has none. */
    public String getSphereString(Context context, int slot) {
        // Slot 0 maps to "sim_1" and any other value to "sim_2"; a missing sphere gives null.
        Sphere sphere = sphereManager.getSphereByName(slot == 0 ? "sim_1" : "sim_2");
        return sphere == null ? null : sphere.getLabel();
    }

    public SmsRetriever getSmsRetriever() {
        // A new retriever is created on each call.
        return new SmsRetrieverFactoryImpl().createRetriever(context);
    }

    public AliasRingtoneManager getSessionStore() {
        return aliasSession;
    }

    /**
     * Package-private static accessors that give other classes in this package the sphere manager,
     * resetAliasSphere and TAG.
     */
    static SphereManager2 getSphereManager(AliasManager2 manager) {
        return manager.sphereManager;
    }

    static void resetSphere(AliasManager2 manager) {
        manager.resetAliasSphere();
    }

    static String getTag() {
        return TAG;
    }
}
