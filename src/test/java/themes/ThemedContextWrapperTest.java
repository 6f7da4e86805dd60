/*
 * Builds a theme archive, unpacks it into the theme's folder and applies the theme to sim_1. A
 * context wrapped with that theme id must then read the theme's colors, fall back to the app's
 * colors for the rest, and inflate themed widgets. Theme id 0 gives the app's own colors.
 */
package themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.themes.ThemeManager;
import com.orange.phone.themes.widget.ThemedImageView;
import com.orange.phone.themes.widget.ThemedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemedContextWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A downloaded theme archive: its colors file, a picture and an entry that is neither. */
    private static File themeZip(File dir, String colors) throws Exception {
        File zip = new File(dir, "zipfile.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/values/colors_orange.xml"));
            out.write(colors.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("res/drawable/ic_call.png"));
            out.write(new byte[]{1, 2});
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write(new byte[]{3});
        }
        return zip;
    }

    @Test
    public void anAppliedThemeColorsTheWrappedContextAndItsWidgets() throws Exception {
        int themeId = 41;
        // The theme's folder name is the themes root with the id appended, here root plus "41".
        File dir = new File(ThemeManager.getThemesRoot(app) + themeId);
        dir.mkdirs();
        File zip = themeZip(dir, "<resources><color name=\"primary\">#FF00AA00</color></resources>");
        // Unpacking deletes the archive and keeps each resource under its bare file name, with no
        // folder or extension. It does not keep readme.txt.
        assertTrue(ThemeManager.unzipFile(zip, dir.getPath()));
        assertFalse(zip.exists());
        assertTrue(new File(dir, "colors_orange").exists());
        assertTrue(new File(dir, "ic_call").exists());
        assertFalse(new File(dir, "readme").exists());

        // The application starts the theme store; applying the theme reads its colors file.
        themes.manager.ThemeManager.getInstance().applyTheme(app, "sim_1", themeId, 1);
        assertEquals(themeId, themes.manager.ThemeManager.getInstance().getThemeIdForSphere("sim_1"));

        ThemedContextWrapper themed = new ThemedContextWrapper(app, themeId);
        // 0xFF00AA00 is the value written for "primary" in the theme's colors file.
        assertEquals(0xFF00AA00, themed.getResources().getColor(R.color.primary));
        // A color the theme lacks keeps the app's own value.
        assertEquals(app.getColor(R.color.accent), themed.getResources().getColor(R.color.accent));

        // Inflating through the themed context turns the layout's text and image views into their
        // themed kinds.
        View row = LayoutInflater.from(themed).inflate(R.layout.sphere_item, null);
        assertTrue(row.findViewById(R.id.sphere_item_title) instanceof ThemedTextView);
        assertTrue(row.findViewById(R.id.sphere_item_icon) instanceof ThemedImageView);
    }

    @Test
    public void theDefaultThemeUsesTheAppColors() {
        // With id 0, primary comes from the app even though theme 41 defines it.
        ThemedContextWrapper themed = new ThemedContextWrapper(app, 0);
        assertEquals(app.getColor(R.color.primary), themed.getResources().getColor(R.color.primary));
    }
}
