/*
 * Starts outgoing calls from the dialler and decides which phone account carries them. Entry
 * points such as callWithAccounts and dialNumber first stop numbers caught by the outgoing block
 * rule. checkAndPlaceCall then refuses to mix accounts with a call already in progress and may
 * offer international alternatives. placeCall builds the telecom intent and hands it to
 * AliasManager. When any of three service checks passes, placeCall starts a PremiumLookupTask and
 * a timeout, and handlePremiumNumber waits on shared static flags before it either places the call
 * or opens an info screen, acting once per placement.
 */
package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import app.dialog2.AccountItemBase;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;
import app.dialog2.ConfirmDialog;
import app.picture.PictureLoader;
import app.telecom.PhoneAccountUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.orange.incallui.CallInfoProvider;
import com.orange.incallui.CallList;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.account.AccountSelectDialogFragment;
import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.premiumnumber.PremiumNumberInfoActivity;
import com.orange.phone.premiumnumber.SVAInfoActivity;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.DefaultAppProblemManager;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.AnonymousServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.sphere.SphereManager2;
import phonenumber.PhoneNumberFormatter;
import tracking.AnalyticsExtras;
import spam.SpamDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher for outgoing calls from the dialler.
 */
public class CallLauncher {
    private static final String TAG = "j0";

    /**
     * Progress flags for the premium lookup of the current placement. placeCall resets them, and
     * handlePremiumNumber treats the lookup as ready when delayElapsed is set or when
     * numberVerified, accountLookupDone, permissionGranted and dialogShown are all true.
     */
    private static boolean numberVerified;
    private static boolean accountLookupDone;
    private static boolean permissionGranted;
    private static boolean dialogShown;
    private static boolean delayElapsed;
    /**
     * Set when handlePremiumNumber acts, so whichever of the timeout and the lookup completion
     * arrives later does nothing.
     */
    private static boolean premiumHandled;
    /**
     * Lookup result. A null value means the call is placed without any premium screen.
     */
    private static PremiumNumberInfo premiumInfo;

    /**
     * Show a dialog to select the phone account to use for outgoing calls.
     *
     * @param activity A valid activity context.
     * @param accounts List of accounts.
     * @param listener Listener to notify of dialog closure.
     */
    private static void showSelectAccountDialog(final Activity activity, final List<PhoneAccountHandle> accounts, final PhoneAccountListener listener) {
        final DialogFragment dialog = AccountSelectDialogFragment.newInstance(R.string.outgoing_calls_account_title, accounts, new SelectAccountDialogFragment$SelectAccountListenerImpl() {
            @Override
            public void onPhoneAccountSelected(PhoneAccountHandle account) {
                listener.onPhoneAccountChanged(account);
            }

            @Override
            public void onDialogDismissed() {
                // Dismissing without a choice reports null to the listener.
                listener.onPhoneAccountChanged(null);
            }
        });
        // For a finishing or destroyed activity nothing is shown and neither callback ever runs.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show(activity.getFragmentManager(), "SelectAccountTag");
        }
    }

    /**
     * Checks the handle against any active call and, when lookup is true and the number is
     * dialable, may offer international forms of the number before placing the call. Otherwise it
     * goes straight to placeCall.
     */
    private static void checkAndPlaceCall(final Context context, final PhoneAccountHandle handle, final CallSetup setup, boolean lookup) {
        if (handle != null) {
            // A call already running on another account blocks this one, with alias handles
            // resolved by isSameAccount. A null handle skips the check. The error dialog only
            // appears for a live Activity, but the method returns either way.
            PhoneAccountHandle recorded = CallList.getInstance().getActiveAccountHandle();
            if (recorded != null && !isSameAccount(context, recorded, handle)) {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    showErrorMessage((Activity) context, R.string.different_account_on_hold);
                }
                return;
            }
        }
        String normalized;
        if (lookup && CallSetup.isDialable(setup)) {
            normalized = CallSetup.getNormalizedNumber(setup).trim();
            // A null result means there are no alternatives, so the call goes ahead unchanged.
            List<PhoneNumber> alternatives = PhoneNumberCountryUtils.getInternationalAlternatives(context, handle, normalized);
            if (alternatives != null) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(context);
                builder.setTitle(R.string.incallui_call_type_3c);
                final PhoneNumberFormatter formatter = PhoneNumberFormatter.getInstance();
                List<AccountItemBase> accountItems = new ArrayList<>();
                Drawable globe = context.getResources().getDrawable(R.drawable.ic_orange_world);
                for (PhoneNumber alternative : alternatives) {
                    String fieldNum = formatter.formatNumber(alternative, PhoneNumberFormat.INTERNATIONAL);
                    String country = CountryUtils.getCountryName(formatter.getRegionForCountryCode(alternative.getCountryCode()));
                    accountItems.add(new AccountItemBase(fieldNum, country, globe));
                }
                // The last item keeps the number as dialled. For example, with two alternatives,
                // items 0 and 1 are international forms and item 2 is this one.
                String selfCountry = context.getString(R.string.call_in_your_country);
                accountItems.add(new AccountItemBase(normalized, selfCountry, globe));
                builder.setItems(accountItems, idx -> onAccountChosen(setup, alternatives, context, accountItems, handle, idx))
                .setCancelable(true);
                // With a non-Activity or finishing context no dialog appears, yet the method still
                // returns, so no call is placed.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    builder.build().show();
                }
                return;
            }
        }
        placeCall(context, handle, setup);
    }

    /**
     * Dials one number, applying the outgoing block rule and always allowing the international
     * alternatives prompt.
     */
    public static void dialNumber(final Context context, final PhoneAccountHandle handle, boolean anonymous, String phone, CallListener listener) {
        // A blocked number places no call. The listener only receives onCallStarted.
        if (isBlockedOutgoingCall(context, phone)) {
            StringBuilder sb = new StringBuilder();
            sb.append("Blocked outgoing call to ");
            sb.append(phone);
            sb.append(" because not in the address book");
            if (listener != null) {
                listener.onCallStarted();
            }
        } else {
            checkAndPlaceCall(context, handle, new CallSetup(context, phone, anonymous, listener), true);
        }
    }

    /**
     * Builds the call intent, then either places it at once or defers it until the premium lookup
     * finishes or times out.
     */
    private static void placeCall(final Context context, final PhoneAccountHandle handle, final CallSetup setup) {
        Intent intent = buildCallIntent(context, handle, CallSetup.getCallUri(setup));
        // A null intent comes from an alias sphere for which no alias handle could be found.
        if (intent == null) {
            if (context instanceof Activity) {
                showErrorMessage((Activity) context, 2131886994);
            }
            return;
        }
        // Only dialable numbers take the lookup path, and only when one of the three service
        // checks is on.
        if (CallSetup.isDialable(setup) && (PictureLoader.isAnyZalviDorActive() || PremiumNumberHelper.isPremiumServiceEnabled() || SpamDisplay.isMultiserviceActive())) {
            // Resets the shared static lookup state so this placement starts with no step done.
            numberVerified = false;
            accountLookupDone = false;
            permissionGranted = false;
            dialogShown = false;
            delayElapsed = false;
            premiumHandled = false;
            premiumInfo = null;
            // The task is told whether the number may be sent out for the lookup.
            boolean allowLookup = SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted();
            new PremiumLookupTask(context, setup, intent, handle, allowLookup).execute(
                    CallSetup.getNormalizedNumber(setup)
            );
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            final Intent finalIntent = intent;

            // Place the call anyway once the lookup timeout has elapsed
            Runnable runnable = () -> onDelayElapsed(context, finalIntent, setup);
            // The timeout sets delayElapsed, which lets handlePremiumNumber go ahead even if the
            // lookup never reports back.
            handler.postDelayed(
                    runnable,
                    DiallerTimers.getInstance().getQueryTaskBeforeCallTimeout()
            );
        } else if (placeIntentCall(context, intent)) {
            setup.notifyCallFinished();
        }
    }

    /**
     * Calls voicemail. With several capable accounts the user picks one. With exactly one, that
     * account is used. With none, the handle is null. If no live Activity can show the picker,
     * the method returns without notifying the listener.
     */
    public static void startCall(Context context, CallListener listener) {
        // Returns at once when ActivityManager reports a UI test monkey.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        // Counts the call with DefaultAppProblemManager before any account is chosen.
        DefaultAppProblemManager.getInstance(context).recordAppCall();
        List<PhoneAccountHandle> handles = PhoneAccountSubscriptions.getCallCapableHandles(context);
        int size = handles.size();
        if (size > 1) {
            final CallListener finalListener = listener;
            // Selecting an account places the dial intent and reports onCallFinished. Dismissing
            // reports onCallCanceled.
            DialogFragment dialog = AccountSelectDialogFragment.newInstance(R.string.outgoing_calls_account_title, handles, new SelectAccountDialogFragment$SelectAccountListenerImpl() {
                @Override
                public void onPhoneAccountSelected(PhoneAccountHandle account) {
                    Intent intent = IntentFactory.createDialIntent(account);
                    placeIntentCall(context, intent);
                    if (finalListener != null) {
                        finalListener.onCallFinished();
                    }
                }

                @Override
                public void onDialogDismissed() {
                    if (finalListener != null) {
                        finalListener.onCallCanceled();
                    }
                }
            });
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.show(activity.getFragmentManager(), "SelectAccountTag");
                    return;
                }
                return;
            }
            return;
        }
        PhoneAccountHandle handle = (size == 1) ? handles.get(0) : null;
        // The listener hears onCallFinished whatever placeIntentCall returns.
        placeIntentCall(context, IntentFactory.createDialIntent(handle));
        if (listener != null) {
            listener.onCallFinished();
        }
    }

    /**
     * Calls voicemail. With several call-capable accounts the user picks one first; the call
     * then goes through InitiateCallUtil$VoicemailAccountListener, which also reports a missing voicemail number.
     */
    public static void callVoicemail(Context context, CallListener listener) {
        List<PhoneAccountHandle> handles = PhoneAccountSubscriptions.getCallCapableHandles(context);
        InitiateCallUtil$VoicemailAccountListener accountListener = new InitiateCallUtil$VoicemailAccountListener(context, listener);
        // The picker needs an Activity. With several accounts and a non-Activity context the first
        // account is used, and with no accounts the listener receives null.
        if (handles.size() > 1 && context instanceof Activity) {
            AccountSelectDialogFragment.newInstance(R.string.outgoing_calls_account_title, handles, accountListener)
                    .show(((Activity) context).getFragmentManager(), "SelectAccountTag");
        } else {
            accountListener.onPhoneAccountSelected(handles.isEmpty() ? null : handles.get(0));
        }
    }

    /**
     * Returns a new list without alias handles and leaves the input list as it was.
     */
    private static List<PhoneAccountHandle> removeSpecialAccounts(List<PhoneAccountHandle> accounts) {
        List<PhoneAccountHandle> filtered = new ArrayList<>();
        for (PhoneAccountHandle handle : accounts) {
            if (!PhoneAccountUtils.isAliasHandle(handle)) {
                filtered.add(handle);
            }
        }
        return filtered;
    }

    /**
     * Keeps every account only when the setup is neither blocked, dialable nor emergency.
     * Otherwise alias handles are dropped, so a normal dialable number is never offered the alias
     * account.
     */
    private static List<PhoneAccountHandle> filterAccounts(CallSetup setup, List<PhoneAccountHandle> accounts) {
        return !CallSetup.isBlocked(setup) && !CallSetup.isDialable(setup) && !CallSetup.isEmergency(setup)
                ? accounts
                : removeSpecialAccounts(accounts);
    }

    /**
     * Resolves the account for a URI and reports it to listener, sometimes after a dialog.
     * filterBySetup chooses filterAccounts over plain alias removal. allowDefault lets several
     * accounts under a single sphere resolve to null instead of opening the picker.
     */
    private static void selectAccountForUri(final Activity activity, final Uri uri, final PhoneAccountListener listener, boolean filterBySetup, boolean allowDefault) {
        // With no number to inspect, null is reported at once.
        if (uri == null || uri.getSchemeSpecificPart() == null) {
            listener.onPhoneAccountChanged(null);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("selectAnAccount for : ");
        sb.append(uri);

        // The setup only serves to classify the number for filterAccounts.
        final CallSetup setup = new CallSetup(activity, uri.getSchemeSpecificPart(), false, null);

        PhoneAccountHandle outgoing = PhoneAccountSubscriptions.getDefaultOutgoingHandle();
        // A system default account that no sphere manages takes priority over any choice made
        // here.
        if (outgoing != null && !SphereAccountUtils.hasSphereAccount(outgoing)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("The default outgoing phone account set in the system is not managed by our spheres. Use :");
            sb2.append(outgoing);
            listener.onPhoneAccountChanged(outgoing);
            return;
        }

        try {
            List<PhoneAccountHandle> accounts = getAccountsForCall(activity, setup, filterBySetup);
            // With no account left, pressing OK on the dialog reports null.
            if (accounts.size() == 0) {
                showDialog(activity, R.string.outgoing_calls_no_account_choice, new ClickCallback() {
                    @Override
                    public void onClick() {
                        onNoAccountSelected(listener);
                    }
                });
            } else if (accounts.size() == 1) {
                listener.onPhoneAccountChanged(accounts.get(0));
            } else if (SphereManager2.getInstance().hasMultipleSpheres() || !allowDefault) {
                showSelectAccountDialog(activity, accounts, listener);
            } else {
                listener.onPhoneAccountChanged(null);
            }
        } catch (PhoneAccountException e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("PhoneAccountException occurred:");
            sb2.append(e.getMessage());
            sb2.append(", abort");
            showDialog(activity, R.string.outgoing_calls_no_account_choice, new ClickCallback() {
                @Override
                public void onClick() {
                    onNoAccountSelectedAlt(listener);
                }
            });
        }
    }

    /**
     * True only when blocking of numbers not in the address book is on for outgoing calls and the
     * number is not an emergency number, not a known number and not any voicemail number.
     */
    private static boolean isBlockedOutgoingCall(Context context, String number) {
        return CallBlockingManager.getInstance().isBlockingNumbersNotInAddressBookForOutgoingCalls()
                && !EmergencyNumbers.isEmergencyNumber(context, number)
                && !CallInfoProvider.isKnownNumber(context, number)
                && !SubscriptionUtils.isAnyVoicemailNumber(context, number);
    }

    /**
     * Shows an OK-only message dialog, logs the airplane-mode analytics event and returns the
     * dialog, which is already showing.
     */
    public static ConfirmDialog showAirplaneModeDialog(Context context) {
        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setMessage(2131886986)
                .setPositiveButton(android.R.string.ok, (ClickCallback) null)
                .build();
        dialog.show();
        Analytics.getInstance().trackEvent(context, CoreEventTag.CALL_IN_AIRPLANE_MODE, AnalyticsExtras.create());
        return dialog;
    }

    /**
     * Does nothing for a null activity, in which case callback never runs.
     */
    private static void showDialog(Activity activity, int messageId, final ClickCallback callback) {
        if (activity == null) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, callback);
        builder.build().show();
    }

    /**
     * For an alias handle, the account AliasManager resolves is compared with recorded. If none
     * resolves, or for ordinary handles, the two handles are compared directly.
     */
    private static boolean isSameAccount(Context context, PhoneAccountHandle recorded, PhoneAccountHandle actual) {
        if (PhoneAccountUtils.isAliasHandle(actual)) {
            PhoneAccountHandle alias = AliasManager.getInstance().findAccountHandle(context);
            if (alias != null) {
                return alias.equals(recorded);
            }
        }
        return recorded.equals(actual);
    }

    /**
     * Reached from onDelayElapsed and from handlePremiumNumberCall. Each call rechecks readiness,
     * and premiumHandled makes sure only the first ready call places the call or opens a screen.
     */
    private static void handlePremiumNumber(Context context, Intent intent, CallSetup setup) {
        String number = CallSetup.getNumber(setup);
        // Go on once the delay elapsed or every lookup step has completed
        boolean ready = delayElapsed || (permissionGranted && accountLookupDone && numberVerified && dialogShown);
        if (!premiumHandled && ready) {
            premiumHandled = true;

            if (PremiumNumberHelper.isPremiumServiceEnabled() && premiumInfo != null) {
                PhoneAccountHandle account = getIntentAccount(context, intent);
                // A number with neither a tariff nor extra cost counts as free and is dialled at
                // once. Otherwise an info activity takes over, receiving the number, the info, the
                // account read back from the intent and the listener.
                boolean free = !premiumInfo.hasTariff() && !premiumInfo.isExtraCost();
                if (free) {
                    if (placeIntentCall(context, intent)) {
                        setup.notifyCallFinished();
                    }
                } else if (premiumInfo.isForFrance) {
                    SVAInfoActivity.launch(context, number, premiumInfo, account, CallSetup.getListener(setup));
                } else {
                    PremiumNumberInfoActivity.launch(context, number, premiumInfo, account, CallSetup.getListener(setup));
                }
            } else if (placeIntentCall(context, intent)) {
                setup.notifyCallFinished();
            }

            // The analytics event is logged whenever the lookup produced info, whichever path
            // followed.
            if (premiumInfo != null) {
                Analytics.getInstance().trackEvent(context, CoreEventTag.CALLER_ID_PREMIUM, AnalyticsExtras.create());
            }
        }
    }

    /**
     * Create a call intent for the requested phone account and URI.
     *
     * @param context Current context.
     * @param account Phone account to use or null for default.
     * @param uri     URI to call.
     * @return Intent or null on failure.
     */
    public static Intent buildCallIntent(Context context, PhoneAccountHandle account, Uri uri) {
        Intent intent = IntentFactory.createCallIntent(uri, account);
        SphereManager2 manager = SphereManager2.getInstance();
        // A null account maps to the sphere name "default".
        String sphere = account == null ? "default" : manager.getSphereNameForAccount(account);
        // An alias sphere replaces the handle extra with the resolved alias handle. If none
        // exists, null is returned and placeCall shows an error.
        if (SphereManager2.isAliasSphere(sphere)) {
            PhoneAccountHandle alias = AliasManager.getInstance().findAccountHandle(context);
            if (alias == null) {
                return null;
            }
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", alias);
        }
        // The outgoing extras carry the sphere name and a flag marking the call as started from
        // this dialler. getIntentAccount reads EXTRA_SPHERE back from them.
        Bundle bundle = new Bundle();
        intent.putExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS", bundle);
        bundle.putString("EXTRA_SPHERE", sphere);
        bundle.putBoolean("call_origin_from_orange_dialler", true);
        // The sphere is recorded as pending as soon as the intent is built, whether or not it is
        // placed later.
        manager.setPendingSphere(sphere);
        return intent;
    }

    /**
     * Returns the anonymous service's CLIR prefix, or an empty string when no anonymous service is
     * configured.
     */
    private static String currentMultiserviceName() {
        AnonymousServiceConfig config = MultiServiceManager.getInstance().anonymousService;
        return config != null ? config.getClirPrefix() : "";
    }

    /**
     * Reads back an intent from buildCallIntent. An alias sphere resolves its handle through
     * PhoneAccountUtils, and any other sphere uses the handle extra. Without outgoing extras the
     * sphere stays "default".
     */
    private static PhoneAccountHandle getIntentAccount(Context context, Intent intent) {
        String sphere = "default";
        Bundle bundle = intent.getBundleExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS");
        if (bundle != null) {
            sphere = bundle.getString("EXTRA_SPHERE");
        }
        return SphereManager2.isAliasSphere(sphere)
                ? PhoneAccountUtils.getPhoneAccountHandle(context)
                : intent.getParcelableExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE");
    }

    /**
     * Returns null for a null intent or for one without the handle extra.
     */
    public static PhoneAccountHandle getAccountFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE")) {
            return intent.getParcelableExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE");
        }
        return null;
    }

    /**
     * Returns call-capable accounts, either filtered by the setup or stripped of alias handles.
     * Throws when the accounts cannot be read.
     */
    private static List<PhoneAccountHandle> getAccountsForCall(Context context, CallSetup setup, boolean filterBySetup) throws PhoneAccountException {
        List<PhoneAccountHandle> accounts = getCallCapableAccounts(context);
        return filterBySetup ? filterAccounts(setup, accounts) : removeSpecialAccounts(accounts);
    }

    /**
     * Keeps only the call-capable accounts that no sphere manages.
     */
    private static List<PhoneAccountHandle> getNonManagedAccounts(Context context) throws PhoneAccountException {
        List<PhoneAccountHandle> accounts = getCallCapableAccounts(context);
        List<PhoneAccountHandle> nonManaged = new ArrayList<>();
        for (PhoneAccountHandle account : accounts) {
            if (!SphereAccountUtils.hasSphereAccount(account)) {
                nonManaged.add(account);
            }
        }
        return nonManaged;
    }

    /**
     * Throws PhoneAccountException when READ_PHONE_STATE is not granted or TelecomManager is
     * unavailable, so callers must handle both cases.
     */
    private static List<PhoneAccountHandle> getCallCapableAccounts(Context context) throws PhoneAccountException {
        if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            throw new PhoneAccountException("Not allowed to read phone state");
        }
        TelecomManager tm = (TelecomManager) context.getSystemService("telecom");
        if (tm == null) {
            throw new PhoneAccountException("Cannot use telecom manager");
        }
        List<PhoneAccountHandle> accounts = tm.getCallCapablePhoneAccounts();
        // Invalid handles are removed from the returned list in place.
        PhoneAccountSubscriptions.removeInvalidHandles(accounts);
        return accounts;
    }

    /**
     * Shared path for callWithAccounts and callWithoutPremiumCheck. withDetails becomes the lookup
     * flag of checkAndPlaceCall, so false skips the international alternatives prompt while the
     * premium lookup in placeCall still runs. accounts is modified in place and must be a mutable
     * list.
     */
    private static void placeCallInternal(final Context context, final String number, boolean isLogged, boolean withDetails, final List<PhoneAccountHandle> accounts, CallListener listener) {
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        if (isBlockedOutgoingCall(context, number)) {
            StringBuilder sb = new StringBuilder();
            sb.append("Blocked outgoing call to ");
            sb.append(number);
            sb.append(" because not in the address book");
            if (listener != null) {
                listener.onCallStarted();
            }
        } else {
            DefaultAppProblemManager.getInstance(context).recordAppCall();
            final CallSetup setup = new CallSetup(context, number, isLogged, listener);

            // In airplane mode, and only for non-emergency numbers on an unlocked user, the
            // dialler is opened to turn airplane mode off and no call is placed.
            if (SubscriptionUtils.isAirplaneModeOn(context) && !CallSetup.isEmergency(setup) && UserUnlockUtils.isUserUnlocked(context)) {
                Intent intent = new Intent(context, DialtactsActivity.class);
                intent.setAction("ACTION_DISABLE_AIRPLANE_MODE");
                UiUtil.startActivitySafely(context, intent);
                return;
            }

            PhoneAccountHandle outgoing = PhoneAccountSubscriptions.getDefaultOutgoingHandle();
            // A system default account outside the spheres replaces the caller's whole list.
            if (outgoing != null && !SphereAccountUtils.hasSphereAccount(outgoing)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("The default outgoing phone account set in the system is not managed by our spheres. Use :");
                sb2.append(outgoing);
                accounts.clear();
                accounts.add(outgoing);
            } else {
                // Otherwise non-sphere accounts are appended. If they cannot be read, the list
                // keeps what the caller passed.
                try {
                    accounts.addAll(getNonManagedAccounts(context));
                } catch (PhoneAccountException e) {
                }
            }

            List<PhoneAccountHandle> filtered = filterAccounts(setup, accounts);
            // Exactly one account after filtering is used. Zero or several accounts leave the
            // handle null.
            if (filtered.size() == 1) {
                checkAndPlaceCall(context, filtered.get(0), setup, withDetails);
            } else {
                checkAndPlaceCall(context, null, setup, withDetails);
            }
        }
    }

    /**
     * Maps a dialog index back to a number. Indices below alternatives.size() rebuild the setup
     * from that item's international label, keeping the anonymity flag and the listener, while the
     * final item keeps the original setup. placeCall is called directly, so the alternatives
     * prompt is not shown a second time.
     */
    private static void onAccountChosen(CallSetup setup, List<PhoneNumber> alternatives, Context context, List<AccountItemBase> accountItems, PhoneAccountHandle handle, int idx) {
        CallSetup next;
        if (idx < alternatives.size()) {
            CallSetup old = setup;
            String number = accountItems.get(idx).label;
            next = new CallSetup(context, number, CallSetup.isAnonymous(old), CallSetup.getListener(old));
        } else {
            next = setup;
        }
        placeCall(context, handle, next);
    }

    /**
     * Timeout side of the lookup. Setting delayElapsed makes handlePremiumNumber ready whatever
     * the other flags say.
     */
    private static void onDelayElapsed(Context context, Intent intent, CallSetup setup) {
        delayElapsed = true;
        handlePremiumNumber(context, intent, setup);
    }

    /**
     * Not anonymous and with no listener, and the alternatives prompt stays enabled.
     */
    public static void call(Context context, String number, List<PhoneAccountHandle> accounts) {
        callWithAccounts(context, number, false, accounts, null);
    }

    public static void callWithAccounts(Context context, String number, boolean anonymous, List<PhoneAccountHandle> accounts, CallListener listener) {
        placeCallInternal(context, number, anonymous, true, accounts, listener);
    }

    public static void callWithoutPremiumCheck(Context context, String number, boolean anonymous, List<PhoneAccountHandle> accounts, CallListener listener) {
        placeCallInternal(context, number, anonymous, false, accounts, listener);
    }

    /**
     * Delegates to AliasManager and returns its result as the placed or not-placed outcome.
     */
    @SuppressLint("missingPermission")
    public static boolean placeIntentCall(Context context, Intent intent) {
        return AliasManager.getInstance().placeCall(context, intent);
    }

    /**
     * Sets the handle extra on a non-null intent and returns the same intent; a null intent passes
     * through.
     */
    public static Intent putAccountExtra(Intent intent, PhoneAccountHandle account) {
        if (intent != null) {
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", account);
        }
        return intent;
    }

    public static void removeAccountExtra(Intent intent) {
        if (intent != null) {
            intent.removeExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE");
        }
    }

    /**
     * Filters by setup and shows the picker whenever several accounts remain.
     */
    public static void selectAccount(Activity activity, Uri uri, PhoneAccountListener listener) {
        selectAccountForUri(activity, uri, listener, true, false);
    }

    /**
     * Filters by setup, but several accounts under a single sphere report null instead of opening
     * the picker.
     */
    public static void selectAccountForPremium(Activity activity, Uri uri, PhoneAccountListener listener) {
        selectAccountForUri(activity, uri, listener, true, true);
    }

    /**
     * Drops only alias handles, whatever kind of number the URI holds.
     */
    public static void selectAccountSimple(Activity activity, Uri uri, PhoneAccountListener listener) {
        selectAccountForUri(activity, uri, listener, false, false);
    }

    private static void showErrorMessage(Activity activity, int message) {
        showDialog(activity, message, null);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * These package-private setters change the lookup state that handlePremiumNumber reads but do
     * not trigger it, so handlePremiumNumberCall must follow for the change to take effect.
     */
    static void setDialogShown(boolean value) {
        dialogShown = value;
    }

    static void setAccountLookupDone(boolean value) {
        accountLookupDone = value;
    }

    static void setPremiumInfo(PremiumNumberInfo info) {
        premiumInfo = info;
    }

    static void setNumberVerified(boolean value) {
        numberVerified = value;
    }

    static void setPermissionGranted(boolean value) {
        permissionGranted = value;
    }

    static void handlePremiumNumberCall(Context context, Intent intent, CallSetup setup) {
        handlePremiumNumber(context, intent, setup);
    }

    /**
     * Returns the same CLIR prefix as currentMultiserviceName.
     */
    static String getCurrentSphereName() {
        return currentMultiserviceName();
    }

    /**
     * Reports null once the no-account dialog is acknowledged.
     */
    private static void onNoAccountSelected(PhoneAccountListener listener) {
        listener.onPhoneAccountChanged(null);
    }

    private static void onNoAccountSelectedAlt(PhoneAccountListener listener) {
        listener.onPhoneAccountChanged(null);
    }
}
