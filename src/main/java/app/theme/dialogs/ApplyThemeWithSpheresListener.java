package app.theme.dialogs;

import com.orange.phone.themes.activity.Theme;

import java.util.ArrayList;

/**
 * Host contract for ApplyThemeWithSpheresDialogFragment; both callbacks receive the theme and the
 * sphere id list that were shown.
 */
public interface ApplyThemeWithSpheresListener {
    /**
     * Indicates that the theme has been confirmed to apply to several spheres
     */
    void onApplyThemeWithSpheresConfirmed(Theme theme, ArrayList spheresIds);

    /**
     * Indicates that applying the theme has been rejected
     */
    void onApplyThemeWithSpheresCancelled(Theme theme, ArrayList spheresIds);
}
