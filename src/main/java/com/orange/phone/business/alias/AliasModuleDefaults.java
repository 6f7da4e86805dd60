/*
 * Gives the fallback behaviour of an alias module as static methods that take the module as their
 * first argument. Almost every method answers "nothing": null, an empty collection, false, or a
 * no-op, and isDefault returns true. placeCall is the only one with real work: it copies the
 * outgoing extras and account handle from an intent and hands the call to TelecomManager.
 */
package com.orange.phone.business.alias;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.util.Pair;
import android.view.ViewStub;
import android.widget.FrameLayout;

import app.extra.BannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What an alias module does where it adds nothing of its own: it shows no showcase, banner,
 * shortcut, fragment or dialpad action, and places calls through telecom as they are.
 */
final class AliasModuleDefaults {

    /**
     * Only static helpers, so no instances are made.
     */
    private AliasModuleDefaults() {
    }

    /** No dialpad action of its own (icon and label). */
    static Pair getState(AliasModule module) {
        return null;
    }

    static void onActivityStarted(AliasModule module, Activity activity) {
    }

    static boolean isDefault(AliasModule module) {
        return true;
    }

    static void loadBanner(AliasModule module, Activity activity, BannerListener listener) {
    }

    static boolean isFeatureAvailable(AliasModule module) {
        return false;
    }

    static HashMap getAnalyticsAttributes(AliasModule module, Context context) {
        // A new empty map on each call, so callers may add to it.
        return new HashMap();
    }

    static void inflateBanner(AliasModule module, ViewStub stub, BannerListener listener) {
    }

    static void addShortcuts(AliasModule module, Resources resources, List list) {
    }

    static boolean isSupported(AliasModule module) {
        return false;
    }

    static boolean isVisible(AliasModule module) {
        return false;
    }

    static void attachShowcase(AliasModule module, Activity activity, FrameLayout showcase) {
    }

    /**
     * Places the call of the intent (its number and telecom extras) through telecom.
     */
    @SuppressLint("MissingPermission")
    static boolean placeCall(AliasModule module, Context context, Intent intent) {
        // With no number URI there is nothing to dial, and false tells the caller that no call was
        // placed.
        if (intent.getData() == null) {
            return false;
        }
        // Only two entries are carried over into the extras, the outgoing call extras and the
        // account handle; other extras of the intent do not reach telecom.
        Bundle extras = new Bundle();
        Bundle outgoing = intent.getBundleExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);
        if (outgoing != null) {
            extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, outgoing);
        }
        // The handle is copied only when present, so the extras make no account choice when the
        // intent has none.
        if (intent.hasExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE)) {
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                    intent.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
        }
        // The lint check for the call permission is suppressed, and the permission is not checked
        // here. TelecomManager throws a SecurityException when the app lacks CALL_PHONE.
        context.getSystemService(TelecomManager.class).placeCall(intent.getData(), extras);
        return true;
    }

    static boolean isVoiceMailEnabled(AliasModule module) {
        return false;
    }

    static void setEnabled(AliasModule module, boolean enabled) {
    }

    static List getContacts(AliasModule module, Long id, Context context, String query) {
        // A new empty list whatever the id or query.
        return new ArrayList();
    }

    static androidx.fragment.app.Fragment createFragment(AliasModule module) {
        return null;
    }
}
