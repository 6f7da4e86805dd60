/*
 * Callbacks through which theme screens report a theme applied or deleted, hand over the progress
 * bar and icon button for download or install progress, and report errors.
 */
package themes.manager;

import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.orange.phone.themes.activity.Theme;

public interface ThemeActionListener {
    void onThemeApplied(Theme theme);
    void onThemeDeleted(Theme theme);
    void showDownloadProgress(Theme theme, ProgressBar progressBar, ImageButton iconButton);
    void showInstallProgress(Theme theme, ProgressBar progressBar, ImageButton iconButton);
    void onError(String error);
}
