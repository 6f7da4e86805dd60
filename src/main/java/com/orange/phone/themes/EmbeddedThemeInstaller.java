/*
 * On a background AsyncTask, started by startInstall only when the user is unlocked, scans
 * assets/themes for .json files and parses each into a list of EmbeddedTheme objects. For each
 * theme whose folder under the themes root is empty or whose recorded release differs, it unzips
 * the theme's packaged zip asset into the folder named by its id. If any theme in a file was
 * installed, every listener gets onThemeApplied for every theme of that file, with a color read
 * from the theme's colors file. themesDirectory is set at the start of run(), and installTheme and
 * isInstallNeeded read it.
 */
package com.orange.phone.themes;

import themes.ThemeChangeListener;
import strings.ThemeColors;
import themes.manager.ThemeXmlParser;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.AsyncTask;

import com.orange.phone.themes.activity.Theme;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UserUnlockUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Installer for embedded themes contained in assets (json files under themes/):
 * themes config are parsed and recorded in the themes directory with id as folder name.
 */
public class EmbeddedThemeInstaller implements Runnable {

    private static final String TAG = EmbeddedThemeInstaller.class.getSimpleName();
    private final Context context;
    private String themesDirectory;
    /**
     * Varargs listeners; an empty array simply means nobody is notified.
     */
    private final ThemeChangeListener[] listeners;

    public EmbeddedThemeInstaller(Context context, ThemeChangeListener... listeners) {
        this.context = context;
        this.listeners = listeners;
    }

    /**
     * fromDefault selects the xxxhdpi zip when true and the mdpi zip otherwise; notification
     * covers the whole list, including themes not reinstalled, but only when at least one was
     * installed.
     */
    private void installThemes(String assetThemesPath, boolean fromDefault) {
        List<Theme> themeList = parseThemes(assetThemesPath);
        boolean installed = false;
        for (Theme oneTheme : themeList) {
            boolean needInstall = isInstallNeeded(oneTheme);
            if (needInstall) {
                installTheme(oneTheme, fromDefault);
                installed = true;
                new StringBuilder().append("Embedded theme successfully installed : ").append(oneTheme.getId());
            } else {
                new StringBuilder().append("Embedded theme already install : ").append(oneTheme.getId());
            }
        }
        if (installed) {
            notifyInstalled(themeList);
        }
    }

    /**
     * Expects an "available" array whose objects hold id, name, sphereId and release, plus mdpi
     * and xxxhdpi objects that each have size, baseUrl, thumbnail, downloadUrl and
     * previewPicturesList. A bad entry is skipped by the inner catch; an unreadable file or a
     * missing array gives an empty list.
     */
    private ArrayList<Theme> parseThemes(String assetThemesPath) {
        ArrayList<Theme> themeList = new ArrayList<>();
        JSONObject json = readJsonAsset(assetThemesPath);
        if (json != null) {
            try {
                JSONArray themeDefs = json.getJSONArray("available");
                for (int i = 0; i < themeDefs.length(); i++) {
                    try {
                    JSONObject theme = themeDefs.getJSONObject(i);
                    JSONObject mdpi = theme.getJSONObject("mdpi");
                    JSONObject xxxhdpi = theme.getJSONObject("xxxhdpi");

                    int id = theme.getInt("id");
                    String name = theme.getString("name");
                    String sphereId = theme.getString("sphereId");
                    int size = xxxhdpi.getInt("size");
                    int mdpiSize = mdpi.getInt("size");
                    int release = theme.getInt("release");

                    String baseUrl = mdpi.getString("baseUrl");
                    String baseUrlHigh = xxxhdpi.getString("baseUrl");

                    // Addresses are plain concatenation, so baseUrl "a/" with downloadUrl "b.zip"
                    // yields "a/b.zip"; no separator is inserted.
                    String url = baseUrl.concat(mdpi.getString("thumbnail"));
                    String highQualityUrl = baseUrlHigh.concat(xxxhdpi.getString("thumbnail"));
                    String downloadUrl = baseUrl.concat(mdpi.getString("downloadUrl"));
                    String highQualityDownloadUrl = baseUrlHigh.concat(xxxhdpi.getString("downloadUrl"));
                    JSONArray pictures = mdpi.getJSONArray("previewPicturesList");
                    JSONArray highQualityPicture = xxxhdpi.getJSONArray("previewPicturesList");

                    ArrayList<String> picturesList = new ArrayList<>(pictures.length());
                    for (int j = 0; j < pictures.length(); j++) {
                        picturesList.add(baseUrl.concat(pictures.getString(j)));
                    }
                    ArrayList<String> highQualityPictureList = new ArrayList<>(highQualityPicture.length());
                    for (int j = 0; j < highQualityPicture.length(); j++) {
                        highQualityPictureList.add(baseUrlHigh.concat(highQualityPicture.getString(j)));
                    }


                    // Size comes from the xxxhdpi block and mdpiSize from the mdpi block, and the
                    // type is always OTHER.
                    Theme oneTheme = new Theme(id, name, release, Theme.ThemeType.OTHER.toString(), url, highQualityUrl, downloadUrl, highQualityDownloadUrl, picturesList, highQualityPictureList, size, mdpiSize);
                    // Every entry is wrapped as EmbeddedTheme, which the cast in notifyInstalled
                    // depends on.
                    themeList.add(new EmbeddedTheme(oneTheme, sphereId));
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return themeList;
    }

    /**
     * Looks up the color by the resource's entry name in the theme's colors file; returns 0 when
     * the file is missing or unparsable, the name is absent, or Color.parseColor rejects the
     * value.
     */
    private int readThemeColor(Context context, int themeId, int colorRefId) {
        FileInputStream colorsFileStream = null;
        try {
            colorsFileStream = new FileInputStream(ThemeManager.getColorFile(context, themeId));
            Map<String, String> colors;

            ThemeXmlParser themeXmlParser = new ThemeXmlParser();
            colors = themeXmlParser.parse(colorsFileStream);
            String resourceName = context.getResources().getResourceEntryName(colorRefId);
            return colors != null && colors.containsKey(resourceName) ?
                    Color.parseColor(colors.get(resourceName)) : 0;
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            e.getMessage();
        } finally {
            if (colorsFileStream != null) {
                try {
                    colorsFileStream.close();
                } catch (IOException ignore) {
                }
            }
        }
        return 0;
    }

    /**
     * Lines are joined without newlines, which leaves valid JSON unchanged; returns null for a
     * missing asset or invalid JSON.
     */
    private JSONObject readJsonAsset(String assetThemesPath) {
        StringBuilder themesJsonStringBuilder = new StringBuilder();
        BufferedReader themesJsonBufferedReader = null;
        String line;

        try {
            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open(assetThemesPath);
            themesJsonBufferedReader = new BufferedReader(new InputStreamReader(is));

            while ((line = themesJsonBufferedReader.readLine()) != null) {
                themesJsonStringBuilder.append(line);
            }
            return new JSONObject(themesJsonStringBuilder.toString());
        } catch (IOException | JSONException e) {
            // theme not found or error
        } finally {
            if (themesJsonBufferedReader != null) {
                try {
                    themesJsonBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void installTheme(Theme theme, boolean fromDefault) {
        String zipPath = fromDefault ? theme.getXxxhdpiDownloadUrl().replace("file:///android_asset/", "")
                : theme.getMdpiDownloadUrl().replace("file:///android_asset/", "");
        // The id is appended directly to the root string, the same way isInstallNeeded and the
        // delete tasks build the folder path.
        String path = themesDirectory + theme.getId();
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        try {
            InputStream fis = context.getAssets().open(zipPath);
            ThemeManager.unzipStream(fis, path);
            // The release is recorded only after unzipStream returns, so after an IOException the
            // recorded release is not updated to this theme's release.
            themes.manager.ThemeManager.getInstance().setThemeRelease(theme.getId(), theme.getRelease());
        } catch (IOException e) {
            new StringBuilder().append("Can not open theme : ").append(theme.getName());
        }
    }

    private void notifyInstalled(List<Theme> themeList) {
        for (Theme oneTheme : themeList) {
            int color = readThemeColor(context, oneTheme.getId(), ThemeColors.name_style_first_color);
            for (ThemeChangeListener listener : listeners) {
                // The cast holds because parseThemes only adds EmbeddedTheme instances.
                listener.onThemeApplied(context, (EmbeddedTheme) oneTheme, color);
            }
        }
    }

    private boolean isInstallNeeded(Theme theme) {
        String folderPathEmbedded = themesDirectory + theme.getId();
        File folderEmbedded = new File(folderPathEmbedded);

        // A folder counts as installed only if it exists, is a directory and lists at least one
        // entry.
        boolean installFolderNotEmpty = folderEmbedded.exists() && folderEmbedded.isDirectory() && folderEmbedded.list() != null && folderEmbedded.list().length != 0;
        if (!installFolderNotEmpty) {
            return true;
        } else {
            int installedRelease = themes.manager.ThemeManager.getInstance().getThemeRelease(theme.getId());
            // Any difference triggers a reinstall, including a downgrade: recorded release 3
            // against config release 2 reinstalls. The old folder is deleted first, so
            // installTheme unzips into an empty directory.
            boolean mustReinstall = theme.getRelease() != installedRelease;
            if (mustReinstall) {
                new StringBuilder().append("Release has changed for embedded theme ").append(theme.getId())
                        .append(", current release  : ").append(installedRelease).append(", new release ").append(theme.getRelease());
                ThemeManager.deleteRecursive(folderEmbedded);
            }
            return mustReinstall;
        }
    }

    public void startInstall() {
        // When the user is not unlocked, nothing is scheduled and no listener is called.
        if (UserUnlockUtils.isUserUnlocked(context)) {
            AsyncTask.execute(this);
        }
    }

    @Override
    public void run() {
        try {
            // Must be set before installThemes, because install paths and checks are built from
            // it.
            themesDirectory = ThemeManager.getThemesRoot(context);
            // get in assets
            String[] availableThemes = context.getAssets().list("themes");
            if (availableThemes == null) {
                return;
            }
            // Passed as fromDefault, so true selects the xxxhdpi zip for every theme.
            boolean canUseFeature = ThemeUtils.canUseFeature(context);

            for (String filename : availableThemes) {
                // Suffix match is case-insensitive; each configuration file is installed and
                // notified independently.
                if (filename.toLowerCase().endsWith(".json")) {
                    new StringBuilder().append("Found configuration file for embedded theme : ").append(filename);
                    installThemes("themes" + File.separator + filename, canUseFeature);
                }
            }
        } catch (IOException e) {
            // no embedded themes
        }
    }
}
