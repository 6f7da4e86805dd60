/*
 * Receives a theme download's progress and result and updates the row, the stored theme
 * preferences and the activity. Progress arrives through onAlphaChanged as a percentage. The
 * result code arrives through onColorChanged. A code of 0 installs the theme and then picks a
 * dialog or selection from the spheres that had the theme as their previous theme. Any other code
 * shows a message and clears those records. Both outcomes then drop the theme from the downloading
 * and registry lists, clear its downloading flag and refresh the adapter.
 */
package com.orange.phone.themes.activity;

import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.ThemeManager;
import com.orange.phone.util.ThemedContextUtils;

import java.util.ArrayList;
import java.util.List;

import themes.manager.ThemeProgressCallback;
import themes.manager.ThemeRegistry;

class ThemeDownloadCallback implements ThemeProgressCallback {
    final Theme theme;
    final ImageButton button;
    final ProgressBar progressBar;
    final ThemesChoiceActivity activity;

    @Override
    public void onAlphaChanged(float alpha) {
        if (progressBar != null) {
            // The float percentage is truncated for the progress bar, so 25.6 shows as 25.
            progressBar.setProgress((int) alpha);
        }
    }

    @Override
    public void onColorChanged(int result) {
        if (result == 0) { //Successful download
            ThemeManager.clearTheme(theme.getId());

            themes.manager.ThemeManager themePreferences = themes.manager.ThemeManager.getInstance();
            themePreferences.setThemeRelease(theme.getId(), theme.getRelease());
            themePreferences.setThemeInstalled(theme.getId(), true);

            theme.setPresentOnPhone(true);
            if (button != null) {
                button.setBackgroundColor(ThemedContextUtils.getContextThemedColor(activity, R.color.phone_theme_activity_downloaded_theme_background));
            }

            // Collects the spheres whose recorded previous theme is this one and clears each
            // record along the way, so this download consumes those records.
            ArrayList<String> spheresForwhicThemeWasPrevious = new ArrayList<>();
            for (String sphere : (List<String>) SphereConfig.SPHERE_NAMES) {
                if (theme.getId() == themes.manager.ThemeManager.getInstance().getPreviousThemeForSphere(sphere)) {
                    spheresForwhicThemeWasPrevious.add(sphere);
                    themes.manager.ThemeManager.getInstance().removePreviousThemeForSphere(sphere);
                }
            }

            // With no such sphere, the apply dialog is offered. With one sphere, the dialog is
            // shown if it is the current sphere; otherwise the theme is selected for that sphere
            // without a dialog and the lists are refreshed. With several, a list dialog is shown
            // if they include the current sphere; otherwise the other spheres are updated and the
            // lists are refreshed.
            if (spheresForwhicThemeWasPrevious.isEmpty()) { //Theme was not the previous theme of any sphere
                ThemesChoiceActivity.callShowThemeDialog(activity, theme);
            } else if (spheresForwhicThemeWasPrevious.size() == 1) { //Theme was the previous theme of one sphere
                String sphere = spheresForwhicThemeWasPrevious.get(0);
                if (spheresForwhicThemeWasPrevious.get(0).equals(SphereManager2.getInstance().getCurrentSphere().getSphereId())) {
                    ThemesChoiceActivity.callShowThemeDialog(activity, theme);
                } else {
                    ThemesChoiceActivity.callSetThemeSelected(activity, theme, sphere);
                    ThemesChoiceActivity.callRefreshThemeLists(activity, theme);
                }
            } else { //Theme was applied to several spheres
                if (spheresForwhicThemeWasPrevious.contains(SphereManager2.getInstance().getCurrentSphere().getSphereId())) {
                    ThemesChoiceActivity.callShowThemeListDialog(activity, theme, spheresForwhicThemeWasPrevious);
                } else {
                    ThemesChoiceActivity.callUpdateOtherThemes(activity, theme, spheresForwhicThemeWasPrevious);
                    ThemesChoiceActivity.callRefreshThemeLists(activity, theme);
                }
            }

        } else {
            ThemesChoiceActivity.callShowMessageDialog(activity, result);

            // If the theme already exists on disk, it is loaded with the callback built by
            // createDeleteCallback.
            if (ThemeManager.themeExists(activity, theme.getId())) {
                ThemeManager
                    .loadTheme(activity, theme.getId(), ThemesChoiceActivity.createDeleteCallback(activity, theme));
            }

            //Theme download failed : it is no longer the previous theme of any sphere
            for (String sphere : (List<String>) SphereConfig.SPHERE_NAMES) {
                if (theme.getId() == themes.manager.ThemeManager.getInstance().getPreviousThemeForSphere(sphere)) {
                    themes.manager.ThemeManager.getInstance().removePreviousThemeForSphere(sphere);
                }
            }
        }

        // Runs for both outcomes. The downloading flag is cleared before notifyDataSetChanged, so
        // the rebind restores the button's idle state rather than the downloading one.
        ThemesChoiceActivity.getDownloadingThemeIds(activity).remove(Integer.valueOf(theme.getId()));
        ThemeRegistry.getInstance().removeTheme(theme.getId());
        theme.setDownloading(false);


        ThemesChoiceActivity.getAdapter(activity).notifyDataSetChanged();
    }

    ThemeDownloadCallback(ThemesChoiceActivity activity, Theme theme, ImageButton downloadButton, ProgressBar progressBar) {
        this.activity = activity;
        this.theme = theme;
        this.button = downloadButton;
        this.progressBar = progressBar;
    }
}
