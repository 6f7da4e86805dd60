/*
 * Downloads theme zips through ThemeDownloadTask from the server whose base URL is taken from the
 * themes.server.url system property. It then checks the unpacked theme folder and that the zip was
 * removed, and that a missing theme leaves no folder.
 */
package com.orange.phone.themes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.orange.phone.themes.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import themes.manager.ThemeProgressCallback;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Ignores colour and alpha changes, since only the returned code and the files are checked.
     */
    private static final ThemeProgressCallback NO_CALLBACK = new ThemeProgressCallback() {
        @Override
        public void onColorChanged(int color) {
        }

        @Override
        public void onAlphaChanged(float alpha) {
        }
    };

    @Test
    public void aThemeIsDownloadedFromTheServerAndUnpacked() {
        stubs.Phone.setUp(app);
        // The property must be set for the run and end with a slash, because the theme paths are
        // appended to it directly.
        String server = System.getProperty("themes.server.url");

        // A zero result goes with theme 101 existing, its colors_orange file unpacked under the
        // themes root, and its zip deleted.
        assertEquals(0, (int) new ThemeDownloadTask(server + "themes/101.zip", 101, NO_CALLBACK).downloadTheme(app));
        assertTrue(ThemeManager.themeExists(app, 101));
        assertTrue(new File(ThemeManager.getThemesRoot(app) + "101/colors_orange").exists());
        assertFalse(ThemeManager.getZipFile(app, 101).exists());

        // A theme the server lacks is an I/O error, and leaves no empty theme folder behind.
        assertEquals(4, (int) new ThemeDownloadTask(server + "themes/999.zip", 999, NO_CALLBACK).downloadTheme(app));
        assertFalse(ThemeManager.themeExists(app, 999));
    }
}
