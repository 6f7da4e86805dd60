package com.orange.phone.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.settings.quickresp.QuickResponseStore;
import com.orange.phone.shortcuts.ShortcutUpdater;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.GeoDescriptions;
import com.orange.phone.util.PermissionUtils;

/**
 * Receiver that reloads quick responses, DND SMS responses and emergency numbers, then clears the
 * phone account and geo description caches.
 */
class UserSettings$2 extends BroadcastReceiver {
    final UserSettings owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The returned value is not used.
        UserSettings.getTag();

        QuickResponseStore.getInstance(context).loadItems(context);
        DoNotDisturbManager.getInstance(context).loadSmsResponses(context);
        EmergencyNumbers.initialize(context);

        // App shortcuts exist only from Android 7.1, so older devices skip the update.
        if (DeviceUtils.isAtLeastNougatMr1()) {
            final ShortcutUpdater shortcutUpdater = new ShortcutUpdater(true);
            shortcutUpdater.execute(context);
        }
        // Without call permissions, dual SIM initialization is skipped.
        if (PermissionUtils.hasCallPermissions(context))
            DualSimManager.initInstance(context);
        PhoneAccountHelper.getInstance().clearCaches();
        GeoDescriptions.clearGeoDescriptionCache();
    }

    UserSettings$2(UserSettings userSettings)
    {
        super();
        owner = userSettings;
    }
}
