/*
 * Drives the UserSettings singleton directly. One test saves two voicemail account lists and reads
 * back what is displayed. The other registers a change listener, resets the defaults, and checks
 * the call filter setup flag, the button flag and the keys heard. Each test calls init before
 * getInstance, so the singleton is bound to the current test application.
 */
package com.orange.phone.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orange.phone.settings.voicemail.VoicemailAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    private UserSettings settings;

    @Before
    public void setUp() {
        UserSettings.init(RuntimeEnvironment.getApplication());
        settings = UserSettings.getInstance();
    }

    @Test
    public void savedVoicemailsAreMergedByName() {
        // The second list repeats b and adds c, while a is left out of it; the assertions below
        // read the merged result.
        settings.saveVoicemails(Arrays.asList(new VoicemailAccount("a", true, true), new VoicemailAccount("b", true, false)));
        settings.saveVoicemails(Arrays.asList(new VoicemailAccount("b", true, true), new VoicemailAccount("c", true, true)));

        List<String> active = new ArrayList<>();
        for (VoicemailAccount account : settings.getDisplayedVoicemails()) {
            active.add(account.name);
        }
        // "a" is kept but switched off, "b" keeps its stored display flag, "c" is appended.
        assertEquals(Arrays.asList("b", "c"), active);
        // Of the two displayed accounts, b and c, exactly one counts as active.
        assertEquals(1, settings.getActiveDisplayedVoicemails().size());
    }

    @Test
    public void resetDefaultsCompletesTheCallFilterSetupAndTellsOnlyRegisteredListeners() {
        List<String> heard = new ArrayList<>();
        // Records only the key of each change, so the assertion below counts notifications, not
        // values.
        SettingChangeListener listener = (key, oldValue, newValue) -> heard.add(key);
        settings.setMelveLiaButton(false);
        settings.registerListener(listener, "melveLiaButton");
        settings.setMelveLiaButton(true);
        assertFalse(settings.isCallFilterSetupComplete(false));

        settings.resetDefaults(false);

        assertTrue(settings.isCallFilterSetupComplete(false));
        assertFalse(settings.isMelveLiaButtonEnabled());
        // The false set came before registration and is not heard. The two entries are the later
        // true set and the reset back to false.
        assertEquals(Arrays.asList("melveLiaButton", "melveLiaButton"), heard);
        // Unregisters so the lambda, which captures this test's list, does not stay attached to
        // the shared singleton.
        settings.unregisterListener(listener);
    }
}
