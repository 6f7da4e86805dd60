package app.theme.dialogs;

import com.orange.phone.themes.activity.Theme;

/**
 * The host activity of ApplyThemeDialogFragment must implement this, because the fragment casts
 * getActivity() to it.
 */
public interface ApplyThemeListener {
    /**
     * Indicates that the theme has been confirmed to apply
     */
    void onApplyThemeConfirmed(Theme theme);

    /**
     * Indicates that applying the theme has been rejected
     */
    void onApplyThemeCancelled(Theme theme);
}
