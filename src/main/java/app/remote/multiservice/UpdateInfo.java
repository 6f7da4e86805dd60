/*
 * Persists, in the "UpdateInfo" preferences, the update state and version announced for the app,
 * plus a flag for whether the update popup was shown. The announced version is compared with the
 * installed version label. setUpdateState stores both values, clears the popup flag, notifies
 * registered listeners when an update applies, and calls MultiServiceManager.resetServices when
 * the state marks the app as not compatible. getInstance creates the shared instance lazily from
 * the application context.
 */
package app.remote.multiservice;

import android.content.Context;
import android.text.TextUtils;

import com.orange.phone.settings.AppVersionHelper;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.ServiceConfig.StateChangeReason;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo extends PreferencesStore {

    private static UpdateInfo instance;

    /**
     * Read by isUpdateAvailable (1 or more), isUpdateMandatory (2 or more) and isNotCompatible
     * (exactly 3); the default 0 makes all three false.
     */
    private int updateState;

    private String updateVersion;

    /**
     * Installed version label, read once at construction and never refreshed.
     */
    private String appVersion;

    private boolean popupShown;

    private List<UpdateListener> updateListeners;

    private UpdateInfo(Context context) {
        super(context);
        updateState = readInteger("UpdateState", 0);
        updateVersion = readString("UpdateVersion", "");
        appVersion = AppVersionHelper.getVersionLabel(context);
        popupShown = readBoolean("PopupShown", false);
        updateListeners = new ArrayList();
    }

    public static UpdateInfo getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateInfo(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return "UpdateInfo";
    }

    /**
     * Compares the first three dot-separated numeric parts as one integer each. Example: update
     * "2.10.3" gives 2,010,003 and app "2.9.15" gives 2,009,015, so the update is newer. Empty
     * strings, fewer than three parts, or a non-numeric part such as "3-beta" return false, and
     * parts after the third are ignored.
     */
    private boolean isNewerVersion() {
        if (TextUtils.isEmpty(updateVersion) || TextUtils.isEmpty(appVersion)) return false;
        String[] updateV = updateVersion.split("\\.");
        String[] appV = appVersion.split("\\.");
        if (updateV.length < 3 || appV.length < 3) return false;
        try {
            int updateCode = Integer.parseInt(updateV[0]) * 1000000 + Integer.parseInt(updateV[1]) * 1000 + Integer.parseInt(updateV[2]);
            int appCode = Integer.parseInt(appV[0]) * 1000000 + Integer.parseInt(appV[1]) * 1000 + Integer.parseInt(appV[2]);
            return appCode < updateCode;
        } catch (NumberFormatException ex) {
            return false;
        }
    }


    public void addListener(UpdateListener listener) {
        // A listener that is already registered is not added again.
        if (!updateListeners.contains(listener)) updateListeners.add(listener);
    }


    public boolean isUpdateAvailable() {
        // State 3 also passes this check and isUpdateMandatory, as long as the announced version
        // is newer.
        return updateState != 0 && !TextUtils.isEmpty(updateVersion) && isNewerVersion() && updateState >= 1;
    }

    public boolean isUpdateMandatory() {
        return updateState != 0 && !TextUtils.isEmpty(updateVersion) && isNewerVersion() && updateState >= 2;
    }

    public void setPopupShown(boolean shown) {
        writeBoolean("PopupShown", shown);
        popupShown = shown;
    }

    /**
     * Both values are written before anything else, and the popup flag is cleared so the popup can
     * show again for the new state. Listeners run only when an update is available or mandatory. A
     * state of 3 also resets services with reason NOT_COMPATIBLE.
     */
    public void setUpdateState(int updateState, String updateVersion) {
        writeInteger("UpdateState", updateState);
        this.updateState = updateState;
        writeString("UpdateVersion", updateVersion);
        this.updateVersion = updateVersion;
        setPopupShown(false);
        if (isUpdateAvailable() || isUpdateMandatory()) {
            for (UpdateListener listener : updateListeners) {
                listener.onUpdateAvailable();
            }
        }
        if (isNotCompatible()){
            MultiServiceManager.getInstance().resetServices(StateChangeReason.NOT_COMPATIBLE);
        }
    }

    public boolean isNotCompatible(){
        return updateState == 3;
    }

    public void removeListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    public boolean isPopupShown() {
        return popupShown;
    }
}
