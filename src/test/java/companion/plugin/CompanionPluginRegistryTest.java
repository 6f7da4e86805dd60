package companion.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class CompanionPluginRegistryTest {

    /**
     * Implicit activity intents only match filters that carry the default category, so the filter
     * gets it next to the action.
     */
    private static void installPlugin(ShadowPackageManager pm, ComponentName component) throws Exception {
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter("com.orange.phone.companion.action.IN_CALL_SHEET");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void theAppsOwnCallSheetPluginIsLoadedAndGetsTheNumberWhileAnUnsignedOneIsLeftOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName own = new ComponentName(app.getPackageName(), "com.orange.phone.companion.DiallerActivity");
        installPlugin(pm, own);
        installPlugin(pm, new ComponentName("com.example.unsigned", "com.example.unsigned.Sheet"));

        // Of the two registered activities, only the one in the app's own package is counted.
        assertEquals(1, CompanionPluginRegistry.getPlugins().size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompanionPluginRegistry.showPluginChooser(activity, "0123456789", false);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(own, sent.getComponent());
        assertEquals("com.orange.phone.companion.action.IN_CALL_SHEET", sent.getAction());
        assertEquals("number://0123456789", sent.getDataString());
        assertNull(CompanionPluginRegistry.findBannerPlugin());
    }
}
