package dialer;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.orange.phone.DialerApp;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.SystemServiceCache;
import com.orange.phone.util.UiUtil;

/**
 * Whether this app is the device's default dialer, and the request that makes it so.
 */
public class DefaultDialerManager {

    private static DefaultDialerManager instance;

    public static synchronized DefaultDialerManager getInstance() {
        if (instance == null) {
            instance = new DefaultDialerManager();
        }
        return instance;
    }

    public boolean isDefaultDialer() {
        return SystemServiceCache.isDefaultDialerApp(DialerApp.getInstance().getContext());
    }

    /**
     * The dialer role exists from Android Q, where the role manager says whether the device
     * offers it.
     */
    public boolean isDialerRoleAvailable(Context context) {
        if (!DeviceUtils.isAtLeastQ()) {
            return false;
        }
        RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
        return roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_DIALER);
    }

    /**
     * Records that the user accepted the terms of the services.
     */
    public void accept(Context context) {
        context.getSharedPreferences("DefaultDialer", Context.MODE_PRIVATE).edit().putBoolean("termsAccepted", true).apply();
    }

    public boolean isAccepted() {
        return DialerApp.getInstance().getContext().getSharedPreferences("DefaultDialer", Context.MODE_PRIVATE)
                .getBoolean("termsAccepted", false);
    }

    public void requestDefaultDialer(Activity activity) {
        UiUtil.requestDefaultDialer(activity, 5048);
    }

    /**
     * Asks for the dialer role when the device offers it and this app does not hold it yet.
     */
    public void requestRoleIfNeeded(Activity activity) {
        if (!isDefaultDialer() && isDialerRoleAvailable(activity)) {
            requestDefaultDialer(activity);
        }
    }

    private static SharedPreferences preferences() {
        return DialerApp.getInstance().getContext().getSharedPreferences("DefaultDialer", Context.MODE_PRIVATE);
    }

    /**
     * The terms were refused: the services that need them are turned off until they are accepted.
     */
    public void onRefused() {
        preferences().edit().putBoolean("termsAccepted", false).putBoolean("termsRefused", true).apply();
        MultiServiceManager.getInstance().deactivateByCgu(DialerApp.getInstance().getContext());
    }

    /**
     * Opens the terms with their accept and refuse buttons (named by class name, so that this
     * class builds without the terms screen).
     */
    public void showTermsPopup(Activity activity) {
        UiUtil.startActivityForResultQuietly(activity, new Intent().setClassName(activity,
                "com.orange.phone.termsandconditions.TermsAndConditionsActivity"));
    }

    /**
     * The terms banner shows until the terms are accepted or the user dismisses it for good.
     */
    public boolean shouldShowTermsBanner(Activity activity) {
        return !isAccepted() && !preferences().getBoolean("deprecationDismissed", false);
    }

    /**
     * The banner can be dismissed for good only once the terms have been refused.
     */
    public boolean shouldShowDeprecatedButton() {
        return preferences().getBoolean("termsRefused", false);
    }

    public void dismissDeprecation() {
        preferences().edit().putBoolean("deprecationDismissed", true).apply();
    }

    /**
     * New services are available and their banner has not been dismissed.
     */
    public boolean shouldShowSlideShowBanner() {
        MultiServiceManager manager = MultiServiceManager.getInstance();
        return manager.hasNewAvailableService() && !manager.isBannerDismissed();
    }
}
