/*
 * Implements AliasFeature with dialer settings. Consent depends on the overlay setting and the
 * overlay permission. Confirmation opens the do-not-disturb settings, and help shows the
 * deactivated-service help. Being allowed depends on call blocking support.
 */
package com.orange.phone;

import app.block.BlockHelper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.orange.phone.business.alias.AliasFeature;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.OdPopupServiceDeactivated;
import overlay.tracking.OverlayModeSettings;

/**
 * AliasFeature backed by dialer settings; isEnabled always reports false.
 */
class DialerServiceCallbacks implements AliasFeature {

    final DialerApplication application;

    DialerServiceCallbacks(DialerApplication application) {
        this.application = application;
    }

    @Override
    public void acceptConsent(Context context) {
        OverlayModeSettings settings = OverlayModeSettings.getInstance(context);
        settings.setOverlayModeEnabled(false);
    }

    @Override
    public boolean isConsentRequired(Context context) {
        // Consent is required only when the overlay setting is active and the app may draw
        // overlays; if either is false, it is not required.
        return UserSettings.getInstance().isOverlayActive() && PermissionUtils.canDrawOverlays(context);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onConfirmed(Activity activity) {
        UiUtil.startActivityForResultQuietly(activity, DoNotDisturbManager.getDoNotDisturbSettingsIntent(activity));
    }

    @Override
    public void showHelp(Activity activity) {
        OdPopupServiceDeactivated.openDeactivatedHelp(activity);
    }

    @Override
    public String getErrorText(Context context, int slot) {
        DualSimManager dsManager = DualSimManager.getInstance(context);
        // Slot 0 selects SIM 1 and every other slot selects SIM 2. An empty name becomes null, so
        // callers get null for both missing and empty names; for example, slot 1 with "" returns
        // null.
        String name = (slot == 0 ? dsManager.getSim1AccountName() : dsManager.getSim2AccountName());
        if (TextUtils.isEmpty(name)) {
            name = null;
        }
        return name;
    }

    @Override
    public boolean isAllowed(Context context) {
        return BlockHelper.isBlockingSupported(context);
    }
}
