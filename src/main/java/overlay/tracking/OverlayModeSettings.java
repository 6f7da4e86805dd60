/*
 * Keeps overlay-mode state in the "Overlay" preference store and switches the app between the
 * in-call service and the overlay broadcast receiver. A lazily created singleton holds the
 * application context, the two component names and the PackageManager.
 * setOverlayModeAutomaticallyEnabled stores its flag and then calls setOverlayModeEnabled. That
 * method toggles the components, updates UserSettings and ends with refreshOperationalState, so
 * the stored operational state follows the change.
 */
package overlay.tracking;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.orange.incallui.InCallServiceImpl;
import com.orange.incallui.overlaymode.OdOverlayModeBroadcastReceiver;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreAttributeTag;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.util.PermissionUtils;

public class OverlayModeSettings extends PreferencesStore {
    /**
     * Created only once; a context passed to getInstance or init after that is ignored.
     */
    private static OverlayModeSettings instance;
    private final Context appContext;
    private final ComponentName inCallComponent;
    private final ComponentName overlayReceiverComponent;
    private final PackageManager packageManager;

    private OverlayModeSettings(Context context) {
        super(context);
        // The application context is what refreshOperationalState later uses for the permission
        // check and for analytics.
        this.appContext = context.getApplicationContext();
        this.inCallComponent = new ComponentName(context, InCallServiceImpl.class);
        this.overlayReceiverComponent = new ComponentName(context, OdOverlayModeBroadcastReceiver.class);
        this.packageManager = context.getPackageManager();
    }

    public static OverlayModeSettings getInstance(Context context) {
        // Creates the instance through init on first use, so callers need not call init
        // beforehand.
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new OverlayModeSettings(context);
        }
    }

    // The overlay is operational only when it is active in the settings and drawing over other apps is allowed.
    public void refreshOperationalState() {
        // Analytics and the stored flag change only on a transition. For example, with the overlay
        // active but drawing not allowed, newState is false: a stored true is flipped and tracked,
        // while a stored false is left alone.
        boolean shouldOverlayBeActive = UserSettings.getInstance().isOverlayActive();
        boolean canDraw = PermissionUtils.canDrawOverlays(this.appContext);
        boolean currentState = getOperationalState();
        boolean newState = shouldOverlayBeActive && canDraw;
        if (currentState != newState) {
            Analytics.getInstance().trackAttribute(this.appContext, CoreAttributeTag.OVERLAY_OP_STATE, newState);
            setOperationalState(newState);
        }
    }

    public void setOverlayModeAutomaticallyEnabled(boolean enabled) {
        StringBuilder sb = new StringBuilder();
        sb.append("setOverlayModeAutomaticallyEnabled : ");
        sb.append(enabled);
        // The flag is written before the switch, and setOverlayModeEnabled never reads it.
        writeBoolean("OverlayModeAutomaticallyEnabled", enabled);
        setOverlayModeEnabled(enabled);
    }

    public void setOverlayModeEnabled(boolean enabled) {
        StringBuilder sb = new StringBuilder();
        sb.append("setOverlayModeEnabled : ");
        sb.append(enabled);
        // The in-call service is disabled while the overlay receiver is enabled, and the other way round.
        this.packageManager.setComponentEnabledSetting(this.inCallComponent, enabled ? 2 : 1, 1);
        this.packageManager.setComponentEnabledSetting(this.overlayReceiverComponent, enabled ? 1 : 2, 1);
        UserSettings.getInstance().setOverlayEnabled(enabled);
        // Runs last so the operational state is re-evaluated after UserSettings is updated.
        refreshOperationalState();
    }

    private boolean getOperationalState() {
        // A missing key reads as false, so the state is not operational before the first write.
        return readBoolean("OperationalState", false);
    }

    private void setOperationalState(boolean operationalState) {
        writeBoolean("OperationalState", operationalState);
    }

    public boolean isOverlayModeAutomaticallyEnabled() {
        return readBoolean("OverlayModeAutomaticallyEnabled", false);
    }

    @Override
    protected String getPrefsName() {
        return "Overlay";
    }
}
