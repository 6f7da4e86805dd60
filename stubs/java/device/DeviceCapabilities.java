package device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.orange.phone.license.License;

import java.util.List;

import preference.PreferenceItem;

/**
 * Stand-in for the extras of a particular device model (its own settings rows and licences). It
 * answers as a phone without such a device: nothing is available and nothing is added.
 */
public class DeviceCapabilities {

    private static final DeviceCapabilities INSTANCE = new DeviceCapabilities();

    public static DeviceCapabilities getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return false;
    }

    /** No webcam extra on such a phone. */
    public boolean isWebcamEnabled() {
        return false;
    }

    public void addItems(Context context, List<PreferenceItem> items) {
    }

    public void addLicenses(Resources resources, List<License> licenses) {
    }

    /**
     * Told when the last call ended; no device extra reacts to it here.
     */
    public void onAllCallsEnded(Context context) {
    }

    /**
     * Adds the device's own entries to the main screen's overflow menu: none here.
     */
    public void setupMenu(PopupMenu menu) {
    }

    /**
     * Handles a click on one of the entries that setupMenu added; with none added, none is
     * handled.
     */
    public boolean onMenuItemClick(Activity activity, MenuItem item) {
        return false;
    }
}
