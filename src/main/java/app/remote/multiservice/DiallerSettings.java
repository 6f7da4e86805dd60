/*
 * Process-wide preference store, kept in the "TheDialler" file, for dialler settings. init builds
 * the single instance once, and getInstance returns null until it has run. The constructor sets
 * the app-version suffix from the app key and creates a persistent random app id on first run.
 * Server URL, API host, token and version are passed through from the AppInfo given to init. The
 * fake-date switch and value and the last SIM MCC/MNC set are read from and written to
 * preferences.
 */
package app.remote.multiservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArraySet;

import com.orange.phone.settings.AppVersionHelper;
import com.orange.phone.settings.PreferencesStore;

import java.util.Set;
import java.util.UUID;

public class DiallerSettings extends PreferencesStore {

    /**
     * Default for getLastSimMccMnc when no set is stored; it is public and mutable.
     */
    public static final Set<String> defaultSimMccMncs = new ArraySet<>();

    private static DiallerSettings instance;

    private final AppInfo appInfo;
    private String appId;

    private DiallerSettings(Context context, AppInfo appInfo) {
        super(context);
        this.appInfo = appInfo;

        AppVersionHelper.setVersionSuffix(appInfo.getAppKey());

        // Read AppId in preferences
        appId = readString("AppId", "");
        // An id is generated only when none is stored or the stored value is empty, and the stored
        // one is reused on every later start.
        if (!TextUtils.isEmpty(appId)) {
            // AppId already set
            return;
        }

        // Generate and save AppId
        appId = UUID.randomUUID().toString();
        writeString("AppId", appId);
    }

    /**
     * The first call wins; later calls, even with another AppInfo, keep the existing instance.
     */
    public static synchronized void init(Context context, AppInfo appInfo) {
        if (instance == null) {
            instance = new DiallerSettings(context, appInfo);
        }
    }

    public static DiallerSettings getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return appInfo.getServerUrl();
    }

    /**
     * Without a stored value, the default comes from the string resource StringIds.firstStringId,
     * resolved through the given context.
     */
    public String getFakeDate(Context context) {
        return readString("fakeDateValue", context.getString(StringIds.firstStringId));
    }

    public Set<String> getLastSimMccMnc() {
        return readStringSet("LastListSimMccMnc", defaultSimMccMncs);
    }

    public String getApiHostName() {
        return appInfo.getApiHost();
    }

    public String getVersionName() {
        return appInfo.getVersion();
    }

    @Override
    protected String getPrefsName() {
        return "TheDialler";
    }

    public String getUrlPrefix() {
        return "https://";
    }

    public String getAuthToken() {
        return appInfo.getToken();
    }

    public boolean isFakeDateEnabled() {
        return readBoolean("useFakeDate", false);
    }

    public void setLastSimMccMnc(Set<String> value) {
        writeStringSet("LastListSimMccMnc", value);
    }
}
