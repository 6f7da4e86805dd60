/*
 * Decides which voicemail screen to show from SIM presence, whether any enabled voicemail account
 * exists, and visual voicemail support and activation, then builds the matching fragment. A single
 * lazily created instance serves the whole process. register loads cached flags and resolves once,
 * and unregister stops listening and drops the fragment. onCursorLoaded maps a voicemail cursor to
 * accounts, re-resolves when the state changed and tells the registered FragmentListener. The
 * active-provider flag is persisted under "has_active_voicemail_provider", so the static
 * hasVoicemailFragment can answer without an instance.
 */
package com.orange.phone.voicemail;

import app.playback.CursorMapper;
import app.playback.DownloadVvmFragment;
import app.playback.FragmentListener;
import app.playback.VoicemailCursorMapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.orange.phone.DialerApp;
import com.orange.phone.calllog.CallLogSelectionView;
import com.orange.phone.calllog.VoicemailFragment;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.voicemail.VoicemailAccount;
import com.orange.phone.util.VisualVoicemailUtil;

import java.util.ArrayList;
import java.util.List;

public class VoicemailFragmentManager {
    private final SharedPreferences preferences;
    private final CursorMapper cursorParser;
    private final TelephonyManager telephonyManager;
    private final PhoneStateListener phoneStateListener;
    /**
     * Created by the first getInstance call and never cleared, so its listener registration and
     * cached state outlive any one screen.
     */
    private static VoicemailFragmentManager instance;

    /**
     * Typed as CallLogSelectionView, yet getFragment and getCurrentFragment cast it to Fragment,
     * so every class assigned in createFragmentFor must be both.
     */
    private CallLogSelectionView fragment;
    /**
     * Mirrors the persisted flag: it is loaded in register and written through setActiveProvider.
     */
    private boolean hasActiveProvider;
    private boolean vvmSupported;
    private boolean vvmAppAvailable;
    private FragmentListener callback;
    /**
     * Starts null, so the first onCursorLoaded always counts as a change, because equals with a
     * null argument returns false.
     */
    private VoicemailDisplayState cachedState;
    /**
     * Last resolved screen; updateFragment compares against it to decide whether to build a new
     * fragment.
     */
    private FragmentToDisplay fragmentToDisplay = FragmentToDisplay.NONE;

    private VoicemailFragmentManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new VoicemailServiceStateListener(this);
        // The listener is attached at construction; unregister detaches it and register attaches
        // it again.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        cursorParser = new VoicemailCursorMapper();
    }

    /**
     * The context is only read on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static VoicemailFragmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoicemailFragmentManager(context);
        }
        return instance;
    }

    private boolean isSimReady() {
        // A missing manager or a failing query counts as ready, so only a SIM reported absent
        // hides voicemail.
        if (telephonyManager == null) return true;
        try {
            return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
        } catch (RuntimeException ignored) {
        }
        return true;
    }

    public static boolean hasVoicemailFragment() {
        Context context = DialerApp.getInstance().getContext();
        boolean hasProvider = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("has_active_voicemail_provider", false);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Same SIM rule as isSimReady, but a runtime exception from getSimState is not caught
        // here.
        boolean modemReady = telephonyManager == null || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
        boolean vvmSupported = VisualVoicemailUtil.isVvmSupported(context);
        boolean vvmAppAvailable = VisualVoicemailUtil.isVvmActivated(context);

        // True whenever resolution yields any screen, using the persisted flag and freshly queried
        // values.
        return resolveFragment(modemReady, hasProvider, vvmSupported, vvmAppAvailable) != FragmentToDisplay.NONE;
    }

    // Picks the voicemail screen matching the SIM, provider and visual voicemail state.
    private static FragmentToDisplay resolveFragment(boolean modemReady, boolean hasProvider, boolean vvmSupported, boolean vvmAppAvailable) {
        // The first matching check wins. Example: with the SIM present, no provider, visual
        // voicemail not enabled for the user, and support present but the app not activated, the
        // result is the download state. The same inputs with the app activated give NONE, unless
        // shouldSkipVvm is true, which gives the not-configured state.
        if (!modemReady) return FragmentToDisplay.NONE;
        if (hasProvider) return FragmentToDisplay.VISUAL_VOICE_MAIL;
        if (VisualVoicemailUtil.isVvmEnabledForUser(DialerApp.getInstance().getContext())) return FragmentToDisplay.ORANGE_VVM_APP_TO_UNINSTALL;
        if (!vvmSupported) return FragmentToDisplay.NONE;
        if (!vvmAppAvailable) return FragmentToDisplay.DOWNLOAD_ORANGE_VVM_APP;
        if (VisualVoicemailUtil.shouldSkipVvm()) return FragmentToDisplay.ORANGE_VVM_APP_NOT_CONFIGURED;
        return FragmentToDisplay.NONE;
    }

    private FragmentToDisplay resolveFragmentToDisplay() {
        return resolveFragment(isSimReady(), hasActiveProvider, vvmSupported, vvmAppAvailable);
    }

    /**
     * Stores the new result before building and returns whether a fragment was built. With
     * forceRecreate true, a fresh fragment instance is made even when the screen is unchanged.
     */
    private boolean updateFragment(boolean forceRecreate) {
        FragmentToDisplay previous = fragmentToDisplay;
        FragmentToDisplay current = resolveFragmentToDisplay();
        fragmentToDisplay = current;
        boolean changed = previous != current || forceRecreate;
        if (changed) createFragmentFor(current);
        return changed;
    }

    private void onEnableClicked(View view) {
        // The closed banner is recorded first, so the new resolution and the listener see the
        // updated preference.
        DialerPreferences.getInstance().setVvmBannerClosed(true);
        updateFragment(false);
        // The listener is null after unregister, so only a registered screen hears about the new
        // fragment.
        if (callback != null) callback.onFragmentAttached(getCurrentFragment());
    }

    private void resetFragment() {
        fragment = null;
        // Resetting to NONE makes the next updateFragment treat any non-NONE result as a change.
        fragmentToDisplay = FragmentToDisplay.NONE;
    }

    private void setActiveProvider(boolean active) {
        hasActiveProvider = active;
        // apply writes asynchronously; the stored value feeds hasVoicemailFragment and the next
        // register.
        preferences.edit().putBoolean("has_active_voicemail_provider", hasActiveProvider).apply();
    }

    /**
     * Keeps accounts whose active field is set, in their original order; an empty input gives an
     * empty list.
     */
    private List<VoicemailAccount> filterEnabledAccounts(List<VoicemailAccount> accounts) {
        List<VoicemailAccount> active = new ArrayList<>();
        for (VoicemailAccount account : accounts) {
            if (account.active) {
                active.add(account);
            }
        }
        return active;
    }

    private boolean updateAccountState(Context context, List<VoicemailAccount> accounts) {
        boolean changed = false;

        // SIM readiness and the enabled accounts are compared as one value against the last seen
        // state; the provider counts as active when that state has at least one item.
        VoicemailDisplayState state = new VoicemailDisplayState(isSimReady(), accounts);
        if (!state.equals(cachedState)) {
            changed = true;
            cachedState = state;
            setActiveProvider(!VoicemailDisplayState.getItems(state).isEmpty());
        }
        // App activation is only queried again when visual voicemail is supported and no provider
        // is active, the only case in which resolveFragment reads it.
        if (vvmSupported && !hasActiveProvider) {
            boolean vvmAppAvailable = VisualVoicemailUtil.isVvmActivated(context);
            if (this.vvmAppAvailable != vvmAppAvailable) {
                changed = true;
                this.vvmAppAvailable = vvmAppAvailable;
            }
        }

        return changed;
    }

    private void createFragmentFor(FragmentToDisplay newFragmentToDisplay) {
        switch (newFragmentToDisplay) {
            case NONE:
                fragment = null;
                break;
            case VISUAL_VOICE_MAIL:
            // Both the active-provider state and the to-uninstall state show VoicemailFragment.
            case ORANGE_VVM_APP_TO_UNINSTALL:
                fragment = new VoicemailFragment();
                break;
            case DOWNLOAD_ORANGE_VVM_APP:
                fragment = new DownloadVvmFragment();
                break;
            case ORANGE_VVM_APP_NOT_CONFIGURED:
                // The not-configured state shows EmptyVoicemailFragment, whose banner calls back
                // into onEnableClicked.
                fragment = new EmptyVoicemailFragment();
                break;
            default:
                break;
        }
    }

    public void onCursorLoaded(Context context, Cursor cursor) {
        List<VoicemailAccount> accounts = cursorParser.mapCursor(cursor);
        // All mapped accounts are saved, inactive ones included, while the display state uses only
        // enabled accounts.
        UserSettings.getInstance().saveVoicemails(accounts);
        if (updateAccountState(context, filterEnabledAccounts(accounts))) {
            boolean fragmentChanged = updateFragment(false);
            // The listener only hears when the account state changed and that change moved the
            // resolved screen. A state change that resolves to the same screen builds nothing.
            if (callback != null && fragmentChanged) {
                callback.onFragmentAttached(getCurrentFragment());
            }
        }
    }

    public void register(Context context, FragmentListener callback) {
        this.callback = callback;
        // Re-attaches the service-state listener that unregister removed.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        // Restores the provider flag from its last persisted value before any cursor arrives.
        hasActiveProvider = preferences.getBoolean("has_active_voicemail_provider", false);
        vvmSupported = VisualVoicemailUtil.isVvmSupported(context);
        // When visual voicemail is unsupported, vvmAppAvailable keeps its previous value;
        // resolveFragment returns before reading it in that case.
        if (vvmSupported) vvmAppAvailable = VisualVoicemailUtil.isVvmActivated(context);
        // The listener is not called here; the caller reads the fragment through getFragment or
        // getCurrentFragment.
        updateFragment(false);
    }

    public boolean hasFragment() {
        return fragment != null;
    }

    public Fragment getFragment() {
        // Forces a new fragment instance on every call, so each caller gets a fresh fragment for
        // the current screen, or null for NONE.
        updateFragment(true);
        return (Fragment) fragment;
    }

    public void unregister() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        callback = null;
        // Drops the fragment so the next register resolves from scratch.
        resetFragment();
    }

    /**
     * Give code in this package that holds a manager access to updateFragment and to the listener.
     */
    static boolean refreshFragment(VoicemailFragmentManager manager, boolean forceNew) {
        return manager.updateFragment(forceNew);
    }

    static FragmentListener getCallback(VoicemailFragmentManager manager) {
        return manager.callback;
    }

    public Fragment getCurrentFragment() {
        return (Fragment) fragment;
    }

    View.OnClickListener getClickListener() {
        // onEnableClicked ignores the clicked view it receives.
        return this::onEnableClicked;
    }

    private enum FragmentToDisplay {
        NONE, VISUAL_VOICE_MAIL, DOWNLOAD_ORANGE_VVM_APP, ORANGE_VVM_APP_TO_UNINSTALL, ORANGE_VVM_APP_NOT_CONFIGURED
    }
}
