/*
 * Exercises DialtactsActivity as the launcher starts it, with every requested permission granted
 * and first use and consent set before each test. Each test builds the activity through start,
 * which runs it to resumed and then drains the main looper. The next helper reads the intent a
 * screen tried to start, so navigation is checked by that intent without running the target. Tests
 * cover the three tabs and the chosen start tab, missed-call counts, the overflow menu, the
 * floating button, search mode, speed-dial dragging, deep links and restart requests.
 */
package com.orange.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.google.android.material.tabs.TabLayout;
import com.orange.phone.dialpad.DialpadActivity;
import com.orange.phone.list.contacts.TestContacts;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.DialerSettingsActivity;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.speeddial.SpeedDialAdapter;
import com.orange.phone.themes.activity.ThemesChoiceActivity;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.widget.LinkifiedTextView;
import com.orange.phone.widget.ODPopup;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen as the launcher starts it after the first use. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        stubs.Phone.setUp(app);
        // Every permission the manifest requests is read from the package info and granted, so the
        // permission checks in the tested code pass.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The same first-use and consent values that Launch sets in its after-first-use mode.
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);
    }

    private ActivityController<DialtactsActivity> start(Intent intent) {
        ActivityController<DialtactsActivity> controller = Robolectric.buildActivity(DialtactsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private DialtactsActivity launcher() {
        // Uses the package's MAIN/LAUNCHER intent, as a tap on the home screen would send.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    private static TabLayout tabs(Activity activity) {
        return activity.findViewById(R.id.lists_tabs);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTheThreeTabsOnTheChosenStartScreen() {
        UserSettings.getInstance().setStartScreenChoice(UserSettings.StartScreenChoice.CONTACT_LIST);
        DialtactsActivity activity = launcher();

        TabLayout tabs = tabs(activity);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_speed_dial), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.tab_recent), tabs.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.tab_contacts), tabs.getTabAt(2).getText().toString());
        // Tabs are indexed speed dial 0, recent 1, contacts 2, so the CONTACT_LIST choice selects
        // index 2.
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void newMissedCallsOpenTheRecentTabWithTheirCount() {
        // A new missed call overrides the contact-list start choice. The recent tab (1) is
        // selected, and its title is built by tab_title_with_count from the tab name and the
        // count, here 1.
        ContentValues missed = new ContentValues();
        missed.put(CallLog.Calls.NUMBER, "0612345678");
        missed.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        missed.put(CallLog.Calls.NEW, 1);
        missed.put(CallLog.Calls.DATE, System.currentTimeMillis());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        UserSettings.getInstance().setStartScreenChoice(UserSettings.StartScreenChoice.CONTACT_LIST);

        TabLayout tabs = tabs(launcher());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(app.getString(R.string.tab_title_with_count, app.getString(R.string.tab_recent), 1),
                tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void lastOpenedTabIsTheNextStartScreen() {
        UserSettings.getInstance().setStartScreenChoice(UserSettings.StartScreenChoice.LAST_OPENED);
        ActivityController<DialtactsActivity> first = start(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With LAST_OPENED, selecting tab 0 and tearing the activity down stores FAVORITES as the
        // start choice, so the next launch opens on tab 0.
        tabs(first.get()).selectTab(tabs(first.get()).getTabAt(0));
        first.pause().stop().destroy();
        assertEquals(UserSettings.StartScreenChoice.FAVORITES, DialerPreferences.getInstance().getStartScreenChoice());

        assertEquals(0, tabs(launcher()).getSelectedTabPosition());
    }

    /** Opens the overflow menu with its button and taps the item as the user would. */
    private static Intent tapMenuItem(DialtactsActivity activity, int itemId) {
        // The overflow menu opens in its own window outside the activity's view tree. Its list is
        // therefore searched in every window root that WindowManagerGlobal tracks, and the first
        // ListView found is kept.
        activity.findViewById(R.id.overflow_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            list = list != null ? list : find(root, ListView.class);
        }
        // Each adapter item is a MenuItemImpl. The row whose item id matches is clicked, with its
        // position also used as the row id.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (((MenuItemImpl) list.getAdapter().getItem(position)).getItemId() == itemId) {
                list.performItemClick(null, position, position);
            }
        }
        // Returns the activity started by the item, or null if it started none.
        return next(activity);
    }

    @Test
    public void overflowMenuSettingsItemOpensTheSettings() {
        Intent started = tapMenuItem(launcher(), R.id.burger_menu_settings);
        assertEquals(DialerSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void overflowMenuThemesItemShowsThePopupWithItsTitleAndOneButton() {
        Intent started = tapMenuItem(launcher(), R.id.menu_pager_themes);
        // The popup is built from the intent that the menu item started, as the platform would
        // start it.
        ODPopup popup = Robolectric.buildActivity(ODPopup.class, started).setup().get();
        assertEquals(popup.getString(R.string.themes_menu_popup_title),
                ((TextView) popup.findViewById(R.id.daa_popup_title)).getText().toString());
        assertEquals(popup.getString(R.string.themes_menu_popup_description),
                ((LinkifiedTextView) popup.findViewById(R.id.content)).getText().toString());
        // A visible positive button and a gone negative button make the popup show a single
        // button.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.positive).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.negative).getVisibility());
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among its
     * children in order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void floatingButtonOpensTheDialpadAndOnTheContactsTabAddsAContact() {
        DialtactsActivity activity = launcher();
        // On the default tab the floating button opens the dialpad. On the contacts tab (2) the
        // same button changes its description and sends ACTION_INSERT instead.
        activity.findViewById(R.id.fab_icon).performClick();
        assertEquals(DialpadActivity.class.getName(), next(activity).getComponent().getClassName());

        tabs(activity).selectTab(tabs(activity).getTabAt(2));
        assertEquals(activity.getString(R.string.new_contact_button_label),
                activity.findViewById(R.id.fab_icon).getContentDescription().toString());
        activity.findViewById(R.id.fab_icon).performClick();
        assertEquals(Intent.ACTION_INSERT, next(activity).getAction());
    }

    /** Idles the main looper until the view shows the text, or fails after 20 s. */
    private static void waitForText(View view, String text) throws InterruptedException {
        // A single idle may run before the text is there. The loop sleeps 10 ms and idles, up to
        // 2000 rounds (20 s), and stops at the first round that finds a shown view.
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < 2000 && found.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Views that are not shown are dropped from the found list, so a hidden match does not
            // end the wait.
            found.removeIf(v -> !v.isShown());
        }
        // The awaited text is the failure message.
        assertFalse(text, found.isEmpty());
    }

    @Test
    public void searchBoxEntersSearchModeAndBackLeavesIt() throws Exception {
        TestContacts.insert(app.getContentResolver(), "Alice Martin", "0611223344");
        TestContacts.insert(app.getContentResolver(), "Bob Durand", "0622334455");
        // Only the second contact is starred, so the FAVORITES start screen lists it. Waiting for
        // that name makes sure the list has loaded before search starts.
        ContentValues starred = new ContentValues();
        starred.put(Contacts.STARRED, 1);
        app.getContentResolver().update(Contacts.CONTENT_URI, starred, Contacts.DISPLAY_NAME + "=?", new String[]{"Bob Durand"});
        UserSettings.getInstance().setStartScreenChoice(UserSettings.StartScreenChoice.FAVORITES);
        DialtactsActivity activity = launcher();
        waitForText(activity.findViewById(R.id.lists_recycler_view), "Bob Durand");

        activity.findViewById(R.id.search_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isInSearchMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_bar_search_mode_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.normal_mode_bar).getVisibility());
        ((EditText) activity.findViewById(R.id.search_view)).setText("ali");
        waitForText(activity.getSupportFragmentManager().findFragmentByTag("search").getView(), "Alice Martin");

        activity.onBackPressed();
        assertFalse(activity.isInSearchMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_mode_bar).getVisibility());
    }

    @Test
    public void draggingASpeedDialEntryShowsTheRemoveBarUntilTheDrop() {
        DialtactsActivity activity = launcher();
        // These drag callbacks are called directly: hovering shows the remove bar, and a type
        // change hides it again and restores the normal bar.
        activity.onItemHovered(0, 0, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_mode_layout).getVisibility());

        activity.onTypeChanged(SpeedDialAdapter.SpeedDialType.Frequents);
        assertEquals(View.GONE, activity.findViewById(R.id.remove_mode_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_mode_bar).getVisibility());
    }

    /**
     * Follows both hops of a link. The receiver, only created, starts the main screen. That intent
     * is run through start, and what the main screen then starts is the screen the link names.
     */
    private Intent followLink(String link) {
        Activity receiver = Robolectric.buildActivity(DeepLinkReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
        return next(start(next(receiver)).get());
    }

    @Test
    public void deepLinksOpenTheScreenTheyName() {
        assertEquals(DialerSettingsActivity.class.getName(),
                followLink("odphone://open/settings").getComponent().getClassName());
        Intent dialpad = followLink("odphone://open/dialpad");
        assertEquals(DialpadActivity.class.getName(), dialpad.getComponent().getClassName());
        // A dialpad opened from a link carries no emergency extra.
        assertFalse(dialpad.hasExtra("SHOULD_GO_TO_EMERGENCY"));
    }

    @Test
    public void aRestartReopensTheScreenThatAskedForItButNotAScreenThatAnotherAppNames() {
        ActivityController<DialtactsActivity> main = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The restart request is made while the main screen runs. The intent it starts is
        // delivered to the running main screen with newIntent, and the main screen then starts
        // ThemesChoiceActivity.
        ThemeUtils.restartMainActivityWithClass(app, ThemesChoiceActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        main.newIntent(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemesChoiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A hand-built intent with the same action and EXTRA_CLASS_TO_RESTART, as another app
        // could send, must not make the main screen start anything.
        main.newIntent(new Intent("com.orange.phone.ACTION_RESTART_MAIN_ACTIVITY")
                .setClassName(app.getPackageName(), DialtactsActivity.class.getName())
                .putExtra("EXTRA_CLASS_TO_RESTART", ThemesChoiceActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
