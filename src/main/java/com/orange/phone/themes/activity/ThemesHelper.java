/*
 * Compares the theme service's published list with the installed themes and decides which themes
 * to remove now and which to defer. syncThemeState parses that list with getAvailableThemes,
 * deletes stale themes that no sphere uses, and stores the changed or withdrawn ids that are still
 * in use in ThemeManager as updated and removed lists. checkThemesUpdate later acts on that state.
 * It either shows a non-cancelable dialog whose button runs applyPendingThemes, which removes
 * every installed theme, or it passes the pending lists to applyThemeChanges. applyThemeChanges
 * re-applies the affected spheres' themes, clears the lists, reloads the themes, and then restarts
 * or relaunches the dialer with extras describing the change. The remaining methods open
 * ThemesChoiceActivity through dialogs and track which available themes have been seen.
 */
package com.orange.phone.themes.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.SphereAccountUtils;
import com.orange.phone.util.ThemeUtils;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import themes.manager.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps installed theme packages in line with the list the theme service publishes, for each
 * sphere key in SphereConfig.SPHERE_NAMES.
 */
public class ThemesHelper {
    /**
     * Builds the result extras: a removed flag when removedThemes is non-empty, and an int array
     * of the updated ids. hasNewTheme selects a full restart when the current sphere's theme
     * changed. Example: removed [5] and updated [7] give a bundle with the flag and [7], and
     * themes 5 and 7 are both reloaded.
     */
    private static void applyThemeChanges(Context context, ArrayList removedThemes, ArrayList updatedThemes) {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.setShouldDisplayThemesUpdate(false);
        Bundle bundle = new Bundle();
        boolean hasNewTheme = false;
        if (!removedThemes.isEmpty())
            bundle.putBoolean("themes_appleid_removed", true);
        int[] array = new int[updatedThemes.size()];
        int i = 0;
        Iterator itr = updatedThemes.iterator();
        while (itr.hasNext()) {
            Integer selectedId = (Integer) itr.next();
            array[i] = selectedId;
            i++;
        }
        if (!updatedThemes.isEmpty())
            bundle.putIntArray("themes_applied_update", array);
        // The sphere's color value is compared as a theme id, as in isThemeVersionCurrent.
        int currentThemeId = SphereManager2.getInstance().getCurrentSphere().getColor();
        if (updatedThemes.contains(currentThemeId) || removedThemes.contains(currentThemeId))
            hasNewTheme = true;
        // Every sphere's present theme is stored as its previous theme, and only spheres whose
        // theme was changed or withdrawn get it re-applied.
        for (String simKey : (List<String>) SphereConfig.SPHERE_NAMES) {
            int themeId = themeManager.getThemeIdForSphere(simKey);
            ThemeManager.getInstance().setPreviousThemeForSphere(simKey, themeId);
            if (updatedThemes.contains(themeId) || removedThemes.contains(themeId))
                updateThemeVersion(context, simKey);
        }
        // Clear the pending removed and updated themes
        themeManager.setRemovedThemes(null);
        themeManager.setUpdatedThemes(null);
        // Extends the caller's list in place so that one load call covers both removed and updated
        // ids.
        removedThemes.addAll(updatedThemes);
        confirmThemeChanges(context, removedThemes, bundle, hasNewTheme);
    }

    /**
     * Returns the dialog only when one is shown, otherwise null. A sphere counts as out of date
     * when its color differs from the theme id that SphereAccountUtils reports for it. If a sphere
     * is out of date and the service is disabled, the dialog is shown; if a sphere is out of date
     * and the service is enabled, the pending lists are applied when non-empty. If everything is
     * current but the service is disabled, applyPendingThemes runs without asking.
     */
    public static ConfirmDialog checkThemesUpdate(Context context) {
        ThemeManager themeManager = ThemeManager.getInstance();
        boolean themesAreCurrent = true;

        for (String simKey : (List<String>) SphereConfig.SPHERE_NAMES) {
            if (!isThemeVersionCurrent(context, simKey, SphereManager2.getInstance().getSphereOrDefault(simKey).getColor()))
                themesAreCurrent = false;
        }

        if (!themesAreCurrent) {
            if (themeManager.isThemeServiceDisabled()) {
                ConfirmDialog confirmDialog = new AlertDialogBuilder(context)
                        .setMessage(R.string.themeUpdateConfirmation)
                        .setPositiveButton(R.string.themesLaterButton, () -> onUpdateConfirmed(context))
                        .setCancelable(false)
                        .create();
                confirmDialog.show();
                return confirmDialog;
            } else {
                // isEmpty is called on both results, so ThemeManager must return non-null lists
                // here.
                ArrayList removedThemes = themeManager.getRemovedThemes();
                ArrayList updatedThemes = themeManager.getUpdatedThemes();
                if (!removedThemes.isEmpty() || !updatedThemes.isEmpty())
                    applyThemeChanges(context, removedThemes, updatedThemes);
            }
        } else if (themeManager.isThemeServiceDisabled()) {
            applyPendingThemes(context);
        }
        return null;
    }

    /**
     * The disabled flag is true only when the previous sync stored the service as active and it is
     * now off, so a switch-off is reported once. The next sync stores active as false and resets
     * disabled to false.
     */
    public static void syncThemeState(Context context) {
        ThemeManager themeManager = ThemeManager.getInstance();
        ArrayList availableThemes = getAvailableThemes();
        ArrayList installedThemes = themeManager.getInstalledThemes();
        ArrayList updatedThemes = new ArrayList();
        ArrayList removedThemes = new ArrayList();
        ArrayList usedThemes = new ArrayList(SphereConfig.SPHERE_NAMES.size());
        boolean hasRemovedTheme = false;
        for (String simKey : (List<String>) SphereConfig.SPHERE_NAMES)
            usedThemes.add(themeManager.getThemeIdForSphere(simKey));
        boolean isThemeServiceDisabled = false;
        boolean isThemeServiceActive = MultiServiceManager.getInstance().themeService.isEnabled();
        if (!isThemeServiceActive && themeManager.isThemeServiceActive()) {
            isThemeServiceDisabled = true;
        }
        themeManager.setThemeServiceDisabled(isThemeServiceDisabled);
        themeManager.setThemeServiceActive(isThemeServiceActive);
        // While the service is disabled, the pending lists from earlier syncs are left as they
        // were. For each installed theme: if it is listed with the same release, it is kept. If it
        // is listed with another release, it is deleted now when unused, or queued as updated. If
        // it is not listed, it is queued as removed when used, or deleted now. Example: installed
        // [3,4], a sphere uses 3, and the service lists only 3 with a new release; the result is
        // updated [3] and theme 4 deleted.
        if (!isThemeServiceDisabled) {
            // Themes used by a sphere are only recorded; unused ones are removed right away
            for (Integer installedTheme : (ArrayList<Integer>) installedThemes) {
                int themeId = installedTheme;
                boolean isSelectedTheme = usedThemes.contains(themeId);
                boolean themeFound = false;
                for (Theme theme : (ArrayList<Theme>) availableThemes) {
                    if (theme.getId() == themeId) {
                        if (themeManager.getThemeRelease(themeId) != theme.getRelease()) {
                            if (!isSelectedTheme) {
                                removeTheme(context, themeId, false);
                                hasRemovedTheme = true;
                            }
                            else
                                updatedThemes.add(themeId);
                        }
                        themeFound = true;
                        break;
                    }
                }
                if (!themeFound) {
                    if (isSelectedTheme)
                        removedThemes.add(themeId);
                    else {
                        removeTheme(context, themeId, false);
                        hasRemovedTheme = true;
                    }
                }
            }
            themeManager.setUpdatedThemes(updatedThemes);
            themeManager.setRemovedThemes(removedThemes);
            // Set only when themes were deleted silently and nothing is pending, since pending
            // changes go through checkThemesUpdate instead.
            if (updatedThemes.isEmpty() && removedThemes.isEmpty() && hasRemovedTheme)
                ThemeManager.getInstance().setShouldDisplayThemesUpdate(true);
        }
    }

    /**
     * The negative button only closes the dialog; the positive one opens the theme chooser.
     */
    public static void showThemesChoiceDialog(Context context) {
        new AlertDialogBuilder(context)
                .setTitle(R.string.themes_available)
                .setMessage(R.string.themes_available_message)
                .setNegativeButton(R.string.themesLaterButton, null)
                .setPositiveButton(R.string.themesLookButton, () -> startThemesChoiceActivity(context))
                .setCancelable(false)
                .create().show();
    }

    /**
     * The chooser receives the ids under the "THEME_TO_DOWNLOAD_DIRECTLY" extra.
     */
    public static void showDownloadDialog(Context context, int[] themeIds) {
        new AlertDialogBuilder(context)
                .setTitle(R.string.themes_dialog_title)
                .setMessage(R.string.themes_dialog_toDownload)
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.themesDownloadButton, () -> startThemesChoiceActivityForDownload(context, themeIds))
                .setCancelable(false)
                .create().show();
    }

    /**
     * Parses the "available" array from the service parameters. An empty or unparsable string
     * gives an empty list. A malformed entry is skipped, and the other themes are kept.
     */
    static ArrayList getAvailableThemes() {
        ArrayList availableThemes = new ArrayList();
        // Empty defaults make the loop below run zero times when the string is empty, unparsable
        // or lacks "available".
        JSONObject jsonFile = new JSONObject();
        JSONArray themeArray = new JSONArray();
        try {
            String jsonFileStr = MultiServiceManager.getInstance().themeService.getThemes();
            if (!TextUtils.isEmpty(jsonFileStr)) {
                jsonFile = new JSONObject(jsonFileStr);
                themeArray = jsonFile.getJSONArray("available");
            }
        } catch (JSONException ignored) {
        }

        // Required fields are id, name, release, and size, baseUrl, thumbnail, downloadUrl and
        // previewPicturesList under both mdpi and xxxhdpi. sortOrder defaults to
        // Integer.MAX_VALUE, and type and endDate default to "".
        for (int themeIndex = 0; themeIndex < themeArray.length(); themeIndex++) {
            try {
                JSONObject themeJSON = themeArray.getJSONObject(themeIndex);
                JSONObject mdpiJSON = themeJSON.getJSONObject("mdpi");
                JSONObject xxxhdpiJSON = themeJSON.getJSONObject("xxxhdpi");
                int id = themeJSON.getInt("id");
                String name = themeJSON.getString("name");
                int sizeMDPI = mdpiJSON.getInt("size");
                int sizeXXXHDPI = xxxhdpiJSON.getInt("size");
                int order = themeJSON.has("sortOrder") ? themeJSON.getInt("sortOrder") : Integer.MAX_VALUE;
                String type = themeJSON.has("type") ? themeJSON.getString("type") : "";
                String endDate = themeJSON.has("endDate") ? themeJSON.getString("endDate") : "";
                int release = themeJSON.getInt("release");

                String mdpiBaseUrl = mdpiJSON.getString("baseUrl");
                String xxxhdpiBaseUrl = xxxhdpiJSON.getString("baseUrl");
                // Paths are plain concatenations with no separator added: baseUrl "b/" and
                // thumbnail "t" give "b/t".
                String mdpiThumbnail = mdpiBaseUrl
                        .concat(mdpiJSON.getString("thumbnail"));
                String xxxhdpiThumbnail = xxxhdpiBaseUrl
                        .concat(xxxhdpiJSON.getString("thumbnail"));
                String mdpiDownloadPath = mdpiBaseUrl
                        .concat(mdpiJSON.getString("downloadUrl"));
                String xxxhdpiDownloadPath = xxxhdpiBaseUrl
                        .concat(xxxhdpiJSON.getString("downloadUrl"));
                JSONArray mdpiJsonPreviewArray = mdpiJSON.getJSONArray("previewPicturesList");
                JSONArray xxxhdpiJsonPreviewArray = xxxhdpiJSON.getJSONArray("previewPicturesList");
                ArrayList mdpiPreview = new ArrayList(mdpiJsonPreviewArray.length());
                for (int pictureIndex = 0; pictureIndex < mdpiJsonPreviewArray.length(); pictureIndex++) {
                    mdpiPreview.add(mdpiBaseUrl
                            .concat(mdpiJsonPreviewArray.getString(pictureIndex)));
                }
                ArrayList xxxhdpiPreview = new ArrayList(xxxhdpiJsonPreviewArray.length());
                for (int pictureIndex = 0; pictureIndex < xxxhdpiJsonPreviewArray.length(); pictureIndex++) {
                    xxxhdpiPreview.add(xxxhdpiBaseUrl
                            .concat(xxxhdpiJsonPreviewArray.getString(pictureIndex)));
                }

                // The sizes go last, xxxhdpi before mdpi.
                Theme theme = new Theme(id, name, order, type, endDate, release, mdpiThumbnail, xxxhdpiThumbnail, mdpiDownloadPath, xxxhdpiDownloadPath, mdpiPreview, xxxhdpiPreview, sizeXXXHDPI, sizeMDPI);
                availableThemes.add(theme);
            } catch (JSONException e) {
                //nothing to do
            }
        }

        return availableThemes;
    }

    private static void startThemesChoiceActivity(Context context) {
        context.startActivity(new Intent(context, ThemesChoiceActivity.class));
    }

    private static void startThemesChoiceActivityForDownload(Context context, int[] themeIds) {
        Intent intent = new Intent(context, ThemesChoiceActivity.class);
        intent.putExtra("THEME_TO_DOWNLOAD_DIRECTLY", themeIds);
        context.startActivity(intent);
    }

    /**
     * On success, the theme is marked not installed. A requested restart happens whether or not
     * the load succeeded, and context is cast to Activity, so it must be one whenever
     * shouldRestart is true.
     */
    private static void finishThemeRemoval(int themeId, boolean shouldRestart, Context context, boolean isSuccess) {
        if (isSuccess) {
            ThemeManager.getInstance().setThemeInstalled(themeId, false);
            if (shouldRestart) {
                ThemeUtils.restartMainActivityFrom(context, (Activity) context);
            }
        }

        if (shouldRestart && !isSuccess)
            ThemeUtils.restartMainActivityFrom(context, (Activity) context);
    }

    /**
     * Every id is marked not installed even on failure, but only success relaunches: with a
     * restart carrying the extras when the current sphere's theme changed, otherwise by starting
     * DialtactsActivity with the same bundle.
     */
    private static void finishThemeUpdates(ArrayList themeIds, boolean hasNewTheme, Context context, Bundle bundle, boolean isSuccess) {
        for (int id : (ArrayList<Integer>) themeIds)
            ThemeManager.getInstance().setThemeInstalled(id, false);
        if (isSuccess) {
            if (hasNewTheme)
                ThemeUtils.restartMainActivityWithExtras(context, bundle);
            else {
                Intent intent = new Intent(context, DialtactsActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Marks every currently listed theme as seen, so hasThemesToDownload stays false until the
     * service lists an id not yet seen.
     */
    public static void clearThemeStates() {
        for (Theme t : (ArrayList<Theme>) ThemesHelper.getAvailableThemes()) {
            ThemeManager.getInstance().setThemeSeen(t.getId());
        }
    }

    /**
     * Returns false when the manager or its theme service is missing or disabled, and true at the
     * first available theme not yet seen.
     */
    public static boolean hasThemesToDownload() {
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        if (multiServiceManager != null &&
                multiServiceManager.themeService != null &&
                multiServiceManager.themeService.isEnabled()) {
            for (Theme t : (ArrayList<Theme>) ThemesHelper.getAvailableThemes()) {
                if (!ThemeManager.getInstance().isThemeSeen(t.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Re-applies the theme id that SphereAccountUtils currently reports for the sphere.
     */
    private static void updateThemeVersion(Context context, String sphereKey) {
        int themeId = SphereAccountUtils.getSphereTheme(context, sphereKey).getId();
        ThemeManager.getInstance().applyTheme(context, sphereKey, themeId, 1);
    }

    /**
     * Clears both flags and removes every installed theme. Only the last removal may restart, and
     * only when the current sphere is out of date. Example: installed [2,5,9] with the current
     * sphere out of date means only the removal of 9 restarts. An empty list removes nothing and
     * never restarts.
     */
    public static void applyPendingThemes(Context context) {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.setShouldDisplayThemesUpdate(false);
        themeManager.setThemeServiceDisabled(false);
        ArrayList themes = themeManager.getInstalledThemes();
        boolean currentThemeIsInstalled = isThemeVersionCurrent(context, SphereManager2.getInstance().getCurrentSphere().getSphereId(), SphereManager2.getInstance().getColor());
        for (int i = 0; i < themes.size(); i++)
            removeTheme(context, (int) themes.get(i), (i == themes.size() - 1 && !currentThemeIsInstalled));
    }

    /**
     * Spheres that use this theme get their reported theme re-applied first. Then the theme is
     * loaded through the com.orange.phone.themes ThemeManager, a different class from the imported
     * themes.manager one, whose callback finishes the removal.
     */
    static void removeTheme(Context context, int themeId, boolean shouldRestart) {
        ThemeManager themeManager = ThemeManager.getInstance();
        for (String simKey : (List<String>) SphereConfig.SPHERE_NAMES) {
            if (themeManager.getThemeIdForSphere(simKey) == themeId) {
                updateThemeVersion(context, simKey);
            }
        }
        com.orange.phone.themes.ThemeManager.loadTheme(context, themeId, (isSuccess) -> finishThemeRemoval(themeId, shouldRestart, context, isSuccess));
    }

    /**
     * True when the given color equals the theme id reported for the sphere.
     */
    private static boolean isThemeVersionCurrent(Context context, String sphereKey, int color) {
        return color == SphereAccountUtils.getSphereTheme(context, sphereKey).getId();
    }

    private static void onUpdateConfirmed(Context context) {
        applyPendingThemes(context);
    }

    /**
     * Loads all ids in one call, with a single callback for the whole batch.
     */
    private static void confirmThemeChanges(Context context, ArrayList themes, Bundle bundle, boolean hasNewTheme) {
        com.orange.phone.themes.ThemeManager.loadThemes(context, themes, (isSuccess) -> finishThemeUpdates(themes, hasNewTheme, context, bundle, isSuccess));
    }
}
