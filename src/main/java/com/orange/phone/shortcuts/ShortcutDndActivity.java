/*
 * Toggles Do Not Disturb from a launcher shortcut without showing any screen. On API 25 and later
 * it reads the current state, applies the opposite state to every sphere, confirms with a toast
 * and logs the new state. It finishes in all cases.
 */
package com.orange.phone.shortcuts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;

import java.util.Set;

public class ShortcutDndActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtils.isAtLeastNougatMr1()) {
            DoNotDisturbManager manager = DoNotDisturbManager.getInstance(this);
            // The state is read once before the loop, so all spheres get the same inverted value,
            // and the toast and event below describe one consistent change.
            boolean isDndActivated = manager.isDndEnabled();
            for (String sphereName : (Set<String>) SphereManager2.getInstance().getSphereNames()) {
                manager.setDnd(this, null, sphereName, !isDndActivated, DoNotDisturbManager.DndOrigin.SHORTCUT);
            }

            Toast.makeText(this, isDndActivated ? getString(R.string.option_dnd_desactivated) : getString(R.string.option_dnd_activated), Toast.LENGTH_SHORT).show();

            Bundle bundle = new Bundle();
            bundle.putBoolean("dnd_activated", !isDndActivated);
            Analytics.getInstance().trackEvent(this, CoreEventTag.DND_CLICK_LONG_PRESS_LAUNCH_ICON, bundle);
        }
        finish();
    }
}
