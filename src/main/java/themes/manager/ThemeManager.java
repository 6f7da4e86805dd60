/*
 * Persists theme state in preferences through PreferencesStore read and write helpers, as a
 * singleton that init creates and getInstance returns. Per-sphere theme ids are cached in
 * themeIdsBySphere, loaded at construction from "THEME_ID<sphere>" keys. setSphereTheme updates
 * that cache and the stored id and release. For a non-default theme it also parses the theme's
 * colour XML and optional extras XML into JSON strings stored per theme id, then tells registered
 * ThemeChangeListeners the resolved theme colour. Installed themes are tracked both as a per-id
 * boolean flag and as a string set of ids, kept in step by setThemeInstalled. The other methods
 * read or write single flags whose keys are a constant name, optionally followed by an id or
 * sphere key.
 */
package themes.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.ArraySet;

import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.sphere.SphereConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import strings.ThemeColors;
import themes.ThemeChangeListener;

public class ThemeManager extends PreferencesStore {
    /**
     * Colour JSON is stored under this prefix followed by the theme id, e.g.
     * "CURRENT_THEME_COLORS7"; extras use the next prefix the same way.
     */
    private static final String CURRENT_THEME_COLORS_RADIX = "CURRENT_THEME_COLORS";
    private static final String CURRENT_THEME_EXTRAS_RADIX = "CURRENT_THEME_EXTRAS";
    /**
     * Keyed by theme id, e.g. "THEMERELEASE_7". RELEASE_PREFIX instead keys by sphere, e.g.
     * "THEME_RELEASEdefault", so the two never collide.
     */
    private static final String THEMERELEASE = "THEMERELEASE_";
    private static final String RELEASE_PREFIX = "THEME_RELEASE";
    /**
     * Per-id boolean flag, e.g. "THEMEINSTALLED_7"; INSTALLEDTHEMESLIST holds the same ids as a
     * string set so they can be listed.
     */
    private static final String INSTALLED_PREFIX = "THEMEINSTALLED_";
    private static final String INSTALLEDTHEMESLIST = "INSTALLEDTHEMESLIST";
    private static final String THEME_ID_PREFIX = "THEME_ID";
    private static final String SHOULD_MAKE_THEMES_MORE_VISIBLE = "SHOULD_MAKE_THEMES_MORE_VISIBLE";
    private static final String SHOULD_DISPLAY_THEMES_UPDATE = "SHOULD_DISPLAY_THEMES_UPDATE";
    private static final String THEME_PREVIOUSLY_ASSOCIATED_TO_SPHERE_ID = "THEME_PREVIOUSLY_ASSOCIATED_TO_SPHERE_ID";
    private static final String THEME_SEEN_PREFIX = "THEMESEEN_";
    private static final String REMOVED_THEMES = "REMOVED_THEMES";
    private static final String IS_THEME_SERVICE_ACTIVE = "IS_THEME_SERVICE_ACTIVE";
    private static final String UPDATED_THEMES = "UPDATED_THEMES";
    private static final String NEW_THEME_NOTIFIED = "NEW_THEME_NOTIFIED";
    private static final String HAVE_THEMES_BEEN_MADE_MORE_VISIBLE = "HAVE_THEMES_BEEN_MADE_MORE_VISIBLE_AFTER_7_DAYS";
    private static final String THEMES_CHOICE_SCREEN_ALREADY_DISPLAYED = "THEMES_CHOICE_SCREEN_ALREADY_DISPLAYED";
    private static final String HAS_THEME_SERVICE_BEEN_DISABLED = "HAS_THEME_SERVICE_BEEN_DISABLED";
    private static ThemeManager instance;
    /**
     * A HashSet, so registering the same listener twice still notifies it once.
     */
    private Set listeners = new HashSet<ThemeChangeListener>();
    /**
     * In-memory copy of the "THEME_ID<sphere>" values; getThemeIdForSphere reads only this map,
     * never preferences.
     */
    private Map themeIdsBySphere = new HashMap<String, Integer>();

    @SuppressLint("ApplySharedPref")
    private void saveThemeIds(String key, int value, int release) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEME_ID_PREFIX);
        sb.append(key);
        writeInteger(sb.toString(), value);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(RELEASE_PREFIX);
        sb2.append(key);
        writeInteger(sb2.toString(), release);
    }

    private ThemeManager(Context context) {
        super(context);
        // With no preferences nothing is loaded and every sphere reports theme id 0.
        if (mPreferences != null) {
            // Only spheres listed in SphereConfig.SPHERE_NAMES are reloaded. Ids stored under other
            // keys stay on disk but are not cached.
            for (String sphereKey : (List<String>) SphereConfig.SPHERE_NAMES) {
                StringBuilder sb = new StringBuilder();
                sb.append(THEME_ID_PREFIX);
                sb.append(sphereKey);
                String key = sb.toString();
                if (mPreferences.contains(key)) {
                    this.themeIdsBySphere.put(sphereKey, readInteger(key, 0));
                }
            }
        }
    }

    private void addInstalledTheme(int value) {
        // Ids are stored as strings; adding one already present leaves the set unchanged, so
        // repeated installs record it once.
        Set installedThemes = readStringSet(INSTALLEDTHEMESLIST, new ArraySet());
        installedThemes.add(String.valueOf(value));
        writeStringSet(INSTALLEDTHEMESLIST, installedThemes);
    }

    /**
     * Only the first call constructs the instance; later calls, even with a different context,
     * change nothing. getInstance returns null until this has run.
     */
    public static synchronized void init(Context context) {
        synchronized (ThemeManager.class) {
            if (instance == null) {
                instance = new ThemeManager(context);
            }
        }
    }

    private void notifyListeners(Context context, String sphereKey, int value, int version) {
        // The colour lookup is skipped entirely when nobody is listening.
        if (this.listeners != null && !this.listeners.isEmpty()) {
            Context container = context.getApplicationContext();
            int colorResId = ThemeColors.themeColor;
            // The colour is resolved against the application context from the
            // ThemeColors.themeColor resource id and its resource name for this theme id.
            int color = com.orange.phone.themes.ThemeManager.getColor(container, value, colorResId, container.getResources().getResourceName(colorResId));
            for (Object obj : this.listeners) {
                ThemeChangeListener listener = (ThemeChangeListener) obj;
                listener.onColorChanged(sphereKey, value, version, color);
            }
        }
    }

    /**
     * Rebuilds the set without the id and writes it back. The theme's cached files are cleared even
     * if the id was not installed.
     */
    private void removeInstalledTheme(int value) {
        Set installedThemes = readStringSet(INSTALLEDTHEMESLIST, new ArraySet());
        Set mutableSet = new ArraySet<String>();
        Object[] array = installedThemes.toArray();
        if (array != null) {
            for (Object entry : array) {
                // Entries are compared as strings, so removing 7 drops "7" but keeps "17".
                if (!entry.toString().equals(String.valueOf(value))) {
                    mutableSet.add(String.valueOf(entry));
                }
            }
        }
        writeStringSet(INSTALLEDTHEMESLIST, mutableSet);
        com.orange.phone.themes.ThemeManager.clearTheme(value);
    }

    /**
     * The sphere is switched in memory and in preferences before any file is read. A failed parse
     * therefore still leaves the sphere pointing at the new id, with whatever colours were stored
     * for that id before.
     */
    public void setSphereTheme(Context context, String sphereKey, int value, int version) {
        this.themeIdsBySphere.put(sphereKey, value);
        saveThemeIds(sphereKey, value, version);
        // Only the built-in default (sphere "default", id 0) skips parsing; listeners are notified
        // in both cases.
        if (!isDefaultTheme(sphereKey, value)) {
            FileInputStream fis = null;
            FileInputStream fileInputStream = null;
            try {
                // If the colour file cannot be opened, control jumps to the catch and the extras
                // file is not read either.
                fis = new FileInputStream(com.orange.phone.themes.ThemeManager.getColorFile(context, value));
                HashMap colorMap = new ThemeXmlParser().parse(fis);
                saveThemeColors(value, new JSONObject(colorMap).toString());
                File extrasFile = com.orange.phone.themes.ThemeManager.getExtrasFile(context, value);
                // Extras are optional; when the file is absent, extras previously saved for this
                // id are kept rather than cleared.
                if (extrasFile.exists()) {
                    fileInputStream = new FileInputStream(extrasFile);
                    HashMap extras = new ThemeXmlParser().parse(fileInputStream);
                    saveThemeExtras(value, new JSONObject(extras).toString());
                }
            } catch (FileNotFoundException e) {
                // theme files missing: keep the previously stored values
            } catch (IOException e) {
                // unreadable theme files are ignored
            } catch (XmlPullParserException e) {
                // malformed theme files are ignored
            } finally {
                // Each stream is closed in its own try, so a failure closing the first does not
                // leave the second open.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
        notifyListeners(context, sphereKey, value, version);
    }


    public boolean isDefaultTheme(String sphereKey, int releaseId) {
        // Id 0 on any other sphere is treated as a regular theme and goes through file parsing.
        return "default".equals(sphereKey) && releaseId == 0;
    }

    public void setThemeInstalled(int value, boolean isInstalled) {
        // Without preferences neither the flag nor the id set is touched.
        if (mPreferences == null) {
            return;
        }
        if (isInstalled) {
            StringBuilder sb = new StringBuilder();
            sb.append(INSTALLED_PREFIX);
            sb.append(value);
            writeBoolean(sb.toString(), true);
            addInstalledTheme(value);
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(INSTALLED_PREFIX);
        sb2.append(value);
        remove(sb2.toString());
        removeInstalledTheme(value);
    }

    /**
     * The release comes from THEME_RELEASE<sphere>, i.e. whatever was last saved for the sphere,
     * defaulting to 1, not from the release recorded for the theme id.
     */
    public void setSphereThemeFromStoredRelease(Context context, String sphereKey, int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(RELEASE_PREFIX);
        sb.append(sphereKey);
        setSphereTheme(context, sphereKey, value, readInteger(sb.toString(), 1));
    }

    public void applyTheme(Context context, String sphereKey, int value, int version) {
        StringBuilder sb = new StringBuilder();
        sb.append("Applying theme ");
        sb.append(value);
        sb.append(" for the sphere ");
        sb.append(sphereKey);
        setSphereTheme(context, sphereKey, value, version);
        // setSphereTheme has already notified, so each listener receives onColorChanged twice per
        // applyTheme call.
        notifyListeners(context, sphereKey, value, version);
    }

    public ArrayList getInstalledThemes() {
        Set installedThemes = readStringSet(INSTALLEDTHEMESLIST, new ArraySet());
        ArrayList themeList = new ArrayList<Integer>();
        Object[] array = installedThemes.toArray();
        if (array != null) {
            for (Object entry : array) {
                // Order follows the stored set's iteration order; an entry that is not a number
                // throws NumberFormatException.
                themeList.add(Integer.valueOf(entry.toString()));
            }
        }
        return themeList;
    }

    public HashMap getThemeColors(int value) {
        HashMap map = new HashMap<String, String>();
        if (mPreferences == null) {
            return map;
        }
        try {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(CURRENT_THEME_COLORS_RADIX);
            sb2.append(value);
            // A theme with no saved colours reads "", which makes the JSONObject constructor
            // throw; the catch then returns the empty map.
            JSONObject jsonObject = new JSONObject(readString(sb2.toString(), ""));
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                try {
                    // A key whose value cannot be read is skipped; the other keys are still
                    // copied.
                    map.put(key, jsonObject.getString(key));
                } catch (JSONException jsonException2) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("An error occured while reading the JSON : ");
                    sb3.append(jsonException2.toString());
                }
            }
        } catch (JSONException jsonException) {
            StringBuilder sb = new StringBuilder();
            sb.append("An error occured while reading the JSON: ");
            sb.append(jsonException.toString());
        }
        return map;
    }

    public HashMap getThemeExtras(int value) {
        HashMap map = new HashMap<String, String>();
        if (mPreferences == null) {
            return map;
        }
        try {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(CURRENT_THEME_EXTRAS_RADIX);
            sb2.append(value);
            // Same decoding as getThemeColors: missing extras yield an empty map, and unreadable
            // values are skipped key by key.
            JSONObject jsonObject = new JSONObject(readString(sb2.toString(), ""));
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                try {
                    map.put(key, jsonObject.getString(key));
                } catch (JSONException jsonException2) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("An error occured while reading the JSON : ");
                    sb3.append(jsonException2.toString());
                }
            }
        } catch (JSONException jsonException) {
            StringBuilder sb = new StringBuilder();
            sb.append("An error occured while reading the JSON: ");
            sb.append(jsonException.toString());
        }
        return map;
    }

    /**
     * Returns 0 both without preferences and for a sphere with no cached id, so 0 doubles as "no
     * theme chosen".
     */
    public int getThemeIdForSphere(String sphereKey) {
        if (mPreferences == null) {
            return 0;
        }
        Integer themeId = (Integer) this.themeIdsBySphere.get(sphereKey);
        return themeId != null ? themeId.intValue() : 0;
    }

    public static synchronized ThemeManager getInstance() {
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return null;
    }

    private void saveThemeColors(int value, String colorsJson) {
        StringBuilder sb = new StringBuilder();
        sb.append(CURRENT_THEME_COLORS_RADIX);
        sb.append(value);
        writeString(sb.toString(), colorsJson);
    }



    private void saveThemeExtras(int value, String extrasJson) {
        StringBuilder sb = new StringBuilder();
        sb.append(CURRENT_THEME_EXTRAS_RADIX);
        sb.append(value);
        writeString(sb.toString(), extrasJson);
    }

    public void setThemeServiceDisabled(boolean value) {
        writeBoolean(HAS_THEME_SERVICE_BEEN_DISABLED, value);
    }

    public void setNewThemeNotified(boolean value) {
        writeBoolean(NEW_THEME_NOTIFIED, value);
    }

    public void setRemovedThemes(ArrayList list) {
        writeIntArray(REMOVED_THEMES, list);
    }

    public void setShouldDisplayThemesUpdate(boolean value) {
        writeBoolean(SHOULD_DISPLAY_THEMES_UPDATE, value);
    }

    public void setShouldMakeThemesVisible(boolean value) {
        writeBoolean(SHOULD_MAKE_THEMES_MORE_VISIBLE, value);
    }

    /**
     * Remembers the sphere's earlier theme id; getPreviousThemeForSphere returns -1 when none is
     * stored.
     */
    public void setPreviousThemeForSphere(String sphereKey, int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEME_PREVIOUSLY_ASSOCIATED_TO_SPHERE_ID);
        sb.append(sphereKey);
        writeInteger(sb.toString(), value);
    }

    public void setThemeSeen(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEME_SEEN_PREFIX);
        sb.append(value);
        writeBoolean(sb.toString(), true);
    }

    /**
     * Release recorded per theme id under "THEMERELEASE_<id>", separate from the per-sphere
     * release written by saveThemeIds.
     */
    public void setThemeRelease(int value, int version) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEMERELEASE);
        sb.append(value);
        writeInteger(sb.toString(), version);
    }

    public void setThemeServiceActive(boolean value) {
        writeBoolean(IS_THEME_SERVICE_ACTIVE, value);
    }

    public void setChoiceScreenDisplayed(boolean value) {
        writeBoolean(THEMES_CHOICE_SCREEN_ALREADY_DISPLAYED, value);
    }

    public void setThemesVisibleAfter7Days(boolean value) {
        writeBoolean(HAVE_THEMES_BEEN_MADE_MORE_VISIBLE, value);
    }

    public void setUpdatedThemes(ArrayList list) {
        writeIntArray(UPDATED_THEMES, list);
    }

    public boolean shouldDisplayThemesUpdate() {
        return readBoolean(SHOULD_DISPLAY_THEMES_UPDATE, false);
    }

    public boolean shouldMakeThemesVisible() {
        return readBoolean(SHOULD_MAKE_THEMES_MORE_VISIBLE, false);
    }

    /**
     * Listeners added here are called from notifyListeners on every setSphereTheme.
     */
    public void addListener(ThemeChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removePreviousThemeForSphere(String sphereKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEME_PREVIOUSLY_ASSOCIATED_TO_SPHERE_ID);
        sb.append(sphereKey);
        remove(sb.toString());
    }

    public ArrayList getRemovedThemes() {
        return readIntArray(REMOVED_THEMES);
    }

    public int getPreviousThemeForSphere(String sphereKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEME_PREVIOUSLY_ASSOCIATED_TO_SPHERE_ID);
        sb.append(sphereKey);
        // The -1 default keeps "nothing stored" distinct from theme id 0.
        return readInteger(sb.toString(), -1);
    }

    public int getThemeRelease(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEMERELEASE);
        sb.append(value);
        // Returns -1 when no release was recorded or it was removed by removeThemeRelease.
        return readInteger(sb.toString(), -1);
    }

    public ArrayList getUpdatedThemes() {
        return readIntArray(UPDATED_THEMES);
    }

    public boolean isThemeSeen(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEME_SEEN_PREFIX);
        sb.append(value);
        return readBoolean(sb.toString(), false);
    }

    public boolean isThemeServiceDisabled() {
        return readBoolean(HAS_THEME_SERVICE_BEEN_DISABLED, false);
    }

    public boolean isChoiceScreenDisplayed() {
        return readBoolean(THEMES_CHOICE_SCREEN_ALREADY_DISPLAYED, false);
    }

    public boolean haveThemesBeenMadeVisible() {
        return readBoolean(HAVE_THEMES_BEEN_MADE_MORE_VISIBLE, false);
    }

    public boolean isNewThemeNotified() {
        return readBoolean(NEW_THEME_NOTIFIED, false);
    }

    /**
     * Reads only the per-id flag, not INSTALLEDTHEMESLIST.
     */
    public boolean isThemeInstalled(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(INSTALLED_PREFIX);
        sb.append(value);
        return readBoolean(sb.toString(), false);
    }

    public boolean isThemeServiceActive() {
        return readBoolean(IS_THEME_SERVICE_ACTIVE, false);
    }

    public void removeThemeRelease(int value) {
        StringBuilder sb = new StringBuilder();
        sb.append(THEMERELEASE);
        sb.append(value);
        remove(sb.toString());
    }
}
