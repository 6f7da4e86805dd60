package app.theme.dialogs;

import com.orange.phone.themes.activity.Theme;

/**
 * Indicates that the theme has been confirmed to delete
 */
public interface DeleteThemeListener {
    /**
     * DeleteThemeDialogFragment calls this on confirm and has no cancel callback.
     */
    void onDeleteThemeConfirmed(Theme theme);
}
