/*
 * Turns the multiservice features off or back on in response to a user action. Deactivation logs
 * an analytics event, applies pending themes while the theme service is enabled, then deactivates
 * the services. Reactivation re-enables the theme service in ThemeManager and enables the services
 * before logging its own event.
 */
package app.remote.multiservice;

import android.app.Activity;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.themes.activity.ThemesHelper;

import themes.manager.ThemeManager;

/**
 * Helper class to activate or deactivate all features
 */
public class FeatureActivator {

    public static void deactivateAllFeatures(Activity activity){
        Analytics.getInstance().trackEvent(activity, CoreEventTag.DEACTIVATE_ALL_FEATURES);
        // This check runs before deactivateByUser, so the theme service's state is read before the
        // services are turned off.
        if ( MultiServiceManager.getInstance().themeService.isEnabled() ) {
            ThemesHelper.applyPendingThemes(activity);
        }
        MultiServiceManager.getInstance().deactivateByUser(activity);
    }

    public static void reactivateAllFeatures(Activity activity){
        ThemeManager.getInstance().setThemeServiceDisabled(false);
        MultiServiceManager.getInstance().enableByUser(activity);
        Analytics.getInstance().trackEvent(activity, CoreEventTag.REACTIVATE_ALL_FEATURES);
    }
}
