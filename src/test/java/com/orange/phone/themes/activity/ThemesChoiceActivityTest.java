/*
 * Drives the theme chooser end to end with Robolectric. A shared helper loads a catalogue from the
 * URL in the themes.server.url system property into the theme service. It then opens the chooser,
 * downloads the one server theme and waits for the apply dialog. One test accepts the dialog and
 * checks that the theme reaches the current sphere and the rebuilt main screen's toolbar. The
 * other declines it, deletes the kept theme and checks that both lists return to their starting
 * sizes. Waiting is done by sleeping and idling the main looper in bounded loops.
 */
package com.orange.phone.themes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.ThemeManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import strings.IdRes;

@RunWith(RobolectricTestRunner.class)
public class ThemesChoiceActivityTest {

    /**
     * These fields are set only by downloadTheServersTheme, so they stay null until a test has
     * called it.
     */
    private Application app;
    private ThemesChoiceActivity activity;
    private ThemesAdapter adapter;

    /** Opens the themes screen with the server's catalogue and downloads its theme; returns the apply dialog. */
    private android.app.DialogFragment downloadTheServersTheme() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // The catalogue, as the multi-service configuration hands it over.
        try (InputStream in = new URL(System.getProperty("themes.server.url") + "catalogue.json").openStream()) {
            MultiServiceManager.getInstance().themeService.setParameters(
                    new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        activity = Robolectric.buildActivity(ThemesChoiceActivity.class).setup().get();
        adapter = ThemesChoiceActivity.getAdapter(activity);
        // Before any download, the catalogue offers one theme to fetch and the phone holds one
        // built-in theme.
        assertEquals(1, adapter.getDownloadableThemes().size());
        assertEquals(1, adapter.getLocalThemes().size());

        // Open the server's theme, then tap its download button.
        RecyclerView lists = activity.findViewById(R.id.theme_choice_recycler_view);
        // The fourth child of the outer list hosts the nested list whose first row is the server
        // theme. Clicking the row selects it before its download button is used.
        View row = ((RecyclerView) lists.getChildAt(3).findViewById(R.id.themes_recycleview)).getChildAt(0);
        row.findViewById(R.id.item_container).performClick();
        row.findViewById(R.id.theme_action_download).performClick();
        android.app.DialogFragment apply = null;
        // The download completes through posted work, so the loop sleeps 10 ms and drains the main
        // looper until the dialog tagged applyThemeDialog appears. It gives up after 2000 rounds,
        // about 20 s, and a null result then fails the caller at getDialog.
        for (int i = 0; i < 2000 && apply == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            apply = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("applyThemeDialog");
        }
        // The downloaded theme is stored under id 101, the same value the tests later read as the
        // sphere colour and the theme id.
        assertTrue(ThemeManager.themeExists(app, 101));
        return apply;
    }

    @Test
    public void aDownloadedThemeIsAppliedToTheCurrentSphere() throws Exception {
        // Accepting applies theme 101 to the current sphere, and idling runs the posted work
        // before the sphere is read.
        downloadTheServersTheme().getDialog().findViewById(IdRes.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, SphereManager2.getInstance().getCurrentSphere().getColor());
        assertEquals(101, themes.manager.ThemeManager.getInstance().getThemeIdForSphere(
                SphereManager2.getInstance().getCurrentSphere().getSphereId()));
        // The app restarts its main screen (first use done), which takes the theme's colour.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // These preferences and the permissions granted above set the state the main screen is
        // built in.
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);
        // getNextStartedActivity returns the activity start recorded by the shadow application
        // after the theme was applied. The main screen is built from that intent.
        Intent restart = shadowOf(app).getNextStartedActivity();
        DialtactsActivity main = Robolectric.buildActivity(DialtactsActivity.class, restart).setup().get();
        // 0xFF1E88E5 is an opaque ARGB value. The toolbar background must be a plain ColorDrawable
        // for the cast to succeed.
        assertEquals(0xFF1E88E5, ((ColorDrawable) main.findViewById(R.id.main_activity_toolbar).getBackground()).getColor());
    }

    @Test
    public void aDownloadedThemeKeptOnThePhoneCanBeDeleted() throws Exception {
        // Declining keeps the downloaded theme on the phone without applying it, so it moves from
        // the downloadable list to the local one.
        downloadTheServersTheme().getDialog().findViewById(IdRes.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getLocalThemes().size());
        assertTrue(adapter.getDownloadableThemes().isEmpty());

        RecyclerView lists = activity.findViewById(R.id.theme_choice_recycler_view);
        // The outer list is measured and laid out at exactly 1080 by 2000 pixels so its rows get
        // real sizes. Without layout, getWidth would read 0 and the title check could not pass.
        lists.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lists.layout(0, 0, 1080, 2000);
        // The second child of the outer list holds the phone's themes. Row 0 is the built-in theme
        // and row 1 is the one just downloaded.
        RecyclerView phone = lists.getChildAt(1).findViewById(R.id.themes_recycleview);
        // The built-in theme's row has room for its title on one line.
        TextView title = phone.getChildAt(0).findViewById(R.id.theme_themes_theme_title);
        // measureText gives the title's width in pixels on a single line, so a view at least that
        // wide shows it without wrapping.
        assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
        // Deleting asks for confirmation in a dialog that reuses the applyThemeDialog tag. Idling
        // shows that dialog before its positive button is clicked.
        phone.getChildAt(1).findViewById(R.id.theme_action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("applyThemeDialog"))
                .getDialog().findViewById(IdRes.positiveButton).performClick();
        // Deletion also completes through posted work, so the loop polls up to 2000 times at 10 ms
        // until only the built-in theme is left.
        for (int i = 0; i < 2000 && adapter.getLocalThemes().size() > 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getLocalThemes().size());
        // Once the theme is deleted, the server theme is offered for download again and
        // themeExists no longer finds id 101.
        assertEquals(1, adapter.getDownloadableThemes().size());
        assertFalse(ThemeManager.themeExists(app, 101));
    }
}
