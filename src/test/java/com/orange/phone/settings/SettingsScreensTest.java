/*
 * Opens settings screens with Robolectric after stubs.Phone setup, clicks their views, and checks
 * either the activity started or the setting stored. The open helper builds a screen and drains
 * the main looper, so tasks posted during setup have run before any view is touched. The tests
 * cover the settings home, a display switch, call blocking with its reset dialog, the
 * vibrate-when-answered preference on the sounds page, and choosing a bundled ringtone.
 */
package com.orange.phone.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.settings.ringtone.RingtoneActivity;
import com.orange.phone.settings.widget.OD_FragmentPreferenceActivity;
import com.orange.phone.util.DialerSystemServiceCache$EntryType;
import com.orange.phone.util.SystemServiceCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import strings.IdRes;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        stubs.Phone.setUp(app);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theSettingsHomeOpensTheDisplayOptions() {
        DialerSettingsActivity home = open(DialerSettingsActivity.class);

        home.findViewById(R.id.display_options).performClick();

        assertEquals(DisplayOptionsSettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDisplaySwitchStoresItsSetting() {
        // Reads the current value first, so the test holds whatever is stored; a single click must
        // flip it.
        boolean before = UserSettings.getInstance().isShowCallFilter();
        DisplayOptionsSettingsActivity screen = open(DisplayOptionsSettingsActivity.class);

        screen.findViewById(R.id.display_call_filter).performClick();

        assertEquals(!before, UserSettings.getInstance().isShowCallFilter());
    }

    @Test
    public void resettingCallBlockingBringsBackItsDefaults() {
        // Blocking other numbers than spam needs the call screening role.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        // The role is added to the shadow role manager, then the cached role entry is reset so
        // that the role is seen.
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.CALL_SCREENING_ROLE);
        CallBlockingManager manager = CallBlockingManager.getInstance();
        // After the defaults are restored, anonymous blocking is off, so the click below must turn
        // it on.
        manager.resetDefaults();
        CallBlockingSettingsActivity screen = open(CallBlockingSettingsActivity.class);
        screen.findViewById(R.id.item_id_block_hidden_numbers).performClick();
        assertTrue(manager.isBlockingAnonymous());

        RecyclerView list = screen.findViewById(R.id.headerList);
        // Scrolls to the last row and idles, so the RecyclerView binds the rows near the end,
        // where the master toggle is looked up.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.item_id_master_block_toggle).performClick();
        // Confirming the dialog is expected to restore the defaults, which turns anonymous
        // blocking off again.
        ShadowDialog.getLatestDialog().findViewById(IdRes.positiveButton).performClick();

        assertFalse(manager.isBlockingAnonymous());
    }

    @Test
    public void theSoundsPageStoresVibrateWhenAnswered() {
        boolean before = UserSettings.getInstance().isSoundVibrateWhenAnswered();
        CallSettingsActivity calls = open(CallSettingsActivity.class);
        calls.findViewById(R.id.sound).performClick();
        // The sounds page is built from the intent that the sound click on CallSettingsActivity
        // started.
        Activity sounds = Robolectric.buildActivity(OD_FragmentPreferenceActivity.class,
                shadowOf(calls).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = sounds.findViewById(android.R.id.list);
        PreferenceFragment page = (PreferenceFragment) sounds.getFragmentManager().findFragmentById(IdRes.fragmentContainer);
        Preference answered = page.findPreference(sounds.getString(R.string.key_sound_vibrate_when_answered));

        // The adapter item is compared to the Preference by reference. performItemClick goes
        // through the list's item click listener, which is how a framework PreferenceScreen
        // receives row clicks.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == answered) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }

        assertEquals(!before, UserSettings.getInstance().isSoundVibrateWhenAnswered());
    }

    @Test
    public void aBundledRingtoneBecomesThePhonesRingtone() {
        // Runs AsyncTask work inline on the calling thread, so any task the screen starts finishes
        // during the click and the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RingtoneActivity screen = open(RingtoneActivity.class);
        ListView ringtones = screen.findViewById(R.id.listView1);

        // getChildAt counts laid-out rows, so this picks the second visible row of the list.
        ringtones.getChildAt(1).performClick(); // "Orange Sunset"
        shadowOf(Looper.getMainLooper()).idle();

        Uri chosen = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The new default ringtone is looked up through the resolver, and its title column must
        // match the chosen ringtone.
        try (Cursor row = app.getContentResolver().query(chosen, new String[]{MediaStore.Audio.Media.TITLE}, null, null, null)) {
            row.moveToFirst();
            assertEquals("Orange Sunset", row.getString(0));
        }
        assertEquals("Orange Sunset", ((TextView) screen.findViewById(R.id.ringtone_title)).getText().toString());
    }
}
