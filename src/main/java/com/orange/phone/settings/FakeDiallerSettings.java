/*
 * Holds override values in the PreferencesStore named by getPrefsName, read through readString and
 * readBoolean with empty-string or false defaults. Only the seven-days flag has a setter here. A
 * single instance is created by init and returned by getInstance, which gives null before init.
 * Construction also records up to two call-capable phone accounts when phone-state permission is
 * granted.
 */
package com.orange.phone.settings;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.util.Pair;

import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.util.PermissionUtils;

import java.util.List;

public class FakeDiallerSettings extends PreferencesStore {

    private static FakeDiallerSettings instance = null;

    /**
     * The first and second call-capable handles, either of which may be null. It stays null if
     * permission was missing when loadPhoneAccounts ran.
     */
    private Pair phoneAccounts = null;

    private FakeDiallerSettings(Context context) {
        super(context);
        loadPhoneAccounts(context);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; later calls keep the first
     * instance and ignore their context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FakeDiallerSettings(context);
        }
    }

    /**
     * Takes the first two handles: with one handle the pair is (handle, null), and with none it is
     * (null, null). Without permission the previous value is left as it is.
     */
    public void loadPhoneAccounts(Context context) {
        if (PermissionUtils.hasPhoneStatePermissions(context)) {
            List<PhoneAccountHandle> handles = PhoneAccountSubscriptions.getCallCapableHandles(context);
            PhoneAccountHandle handle1 = handles.isEmpty() ? null : handles.get(0);
            PhoneAccountHandle handle2 = handles.size() > 1 ? handles.get(1) : null;
            phoneAccounts = new Pair(handle1, handle2);
        }
    }

    /**
     * Compares the SIM 1 value with the network value. For example, "111" against "222" gives
     * true, and equal values give false. A null SIM value counts as no mismatch.
     */
    public boolean hasSimMismatch() {
        String sim1Mcc = getFakeSim1MccMnc();
        if (sim1Mcc != null) {
            return !sim1Mcc.equals(getFakeNetworkMccMnc());
        }

        return false;
    }

    /**
     * Returns null until init has been called.
     */
    public static FakeDiallerSettings getInstance() {
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return "TheFakeDialler";
    }

    public String getFakeApplicationVersion() {
        return readString("FakeApplicationVersion", "");
    }

    public boolean isFakeApplicationVersionEnabled() {
        return readBoolean("FakeApplicationVersionEnabled", false);
    }

    public String getFakeCountryCode() {
        return readString("FakeCountryCodeValue", "");
    }

    public String getFakeNetworkMccMnc() {
        return readString("FakeNetworkMccMncValue", "");
    }

    public String getFakeSim1MccMnc() {
        return readString("FakeSim1MccMncValue", "");
    }

    public boolean isFakeSimIdEnabled() {
        return readBoolean("FakeSimIdEnabled", false);
    }

    public boolean isFakeEmptyCallLogs() {
        return readBoolean("FakeEmptyCallLogs", false);
    }

    public boolean isFakeCreateFavoriteMode() {
        return readBoolean("FakeCreateFavoriteMode", false);
    }

    public boolean isFakeVvmInstallation() {
        return readBoolean("FAKE_ORANGE_VVM_APP_INSTALLATION", false);
    }

    public boolean isFakeVvmApp() {
        return readBoolean("FAKE_ORANGE_VVM_APP", false);
    }

    public boolean isFakeVvmConfigured() {
        return readBoolean("FAKE_ORANGE_VVM_APP_CONFIGURED", false);
    }

    public boolean isFakeVvmBlacklist() {
        return readBoolean("FAKE_ORANGE_VVM_APP_BLACKLIST", false);
    }

    public boolean isFakeTelephoneVvmWhitelist() {
        return readBoolean("FAKE_ORANGE_TELEPHONE_VVM_APP_WHITELIST", false);
    }

    public boolean isFakeSevenDaysPassed() {
        return readBoolean("FAKE_SEVEN_DAYS_PASSED", false);
    }

    /**
     * Writes the same key that isFakeSevenDaysPassed reads.
     */
    public void setFakeSevenDaysPassed(boolean active) {
        writeBoolean("FAKE_SEVEN_DAYS_PASSED", active);
    }


}
