/*
 * Singleton that persists dual-SIM preferences through PreferencesStore and caches them in fields:
 * per-SIM sphere mode, popup and onboarding flags, and custom SIM names. On construction it reads
 * every stored value and takes the first two call-capable phone account handles as SIM 1 and SIM
 * 2, so that names can be looked up by handle. Each setter updates its field and the stored value
 * together, and the name setters also clear PhoneAccountHelper caches. It also builds SIM labels
 * from carrier names and shows a discovery popup whose two buttons both mark it as shown.
 */
package com.orange.phone.settings.dualsim;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;

import java.util.List;

public class DualSimManager extends PreferencesStore {

    /**
     * Created lazily by getInstance or replaced by initInstance; only the context from the
     * creating call is read, and later contexts are ignored.
     */
    private static DualSimManager instance;

    /**
     * Taken once at construction: both stay null when there are no handles, and sim2Handle stays
     * null when there is only one.
     */
    private PhoneAccountHandle sim1Handle;
    private PhoneAccountHandle sim2Handle;
    private boolean usingOneSimPerSphere;
    private boolean popupShown;
    private boolean onboardingDisplayed;
    private String sim1AccountName;
    private String sim2AccountName;

    private DualSimManager(Context context) {
        super(context);
        usingOneSimPerSphere = readBoolean(KEY_USING_ONE_SIM_PER_SPHERE, false);
        popupShown = readBoolean(KEY_POPUP_SHOWN, false);
        String sim1DefaultName = context.getString(R.string.sim_1_label);
        String sim2DefaultName = context.getString(R.string.sim_2_label);
        // The localized SIM labels are the fallback, so the getters return a label even when no
        // custom name is stored.
        sim1AccountName = readString(KEY_SIM_1_ACCOUNT_NAME, sim1DefaultName);
        sim2AccountName = readString(KEY_SIM_2_ACCOUNT_NAME, sim2DefaultName);
        onboardingDisplayed = readBoolean(KEY_ONBOARDING_DISPLAYED, false);
        List<PhoneAccountHandle> phoneAccountHandles = PhoneAccountSubscriptions.getCallCapableHandles(context);
        // Returning early leaves both handles null after the preferences are already loaded, so
        // getAccountName then returns null for every handle.
        if (phoneAccountHandles.isEmpty()) return;
        sim1Handle = phoneAccountHandles.get(0);
        if(phoneAccountHandles.size() > 1) {
            sim2Handle = phoneAccountHandles.get(1);
        }

    }

    public static DualSimManager getInstance(Context context) {
        if (instance == null) {
            instance = new DualSimManager(context);
        }
        return instance;
    }

    private static final String KEY_USING_ONE_SIM_PER_SPHERE = "IsUsingOneSimPerSphere";
    private static final String KEY_POPUP_SHOWN = "HasDualSimExperiencePopupBeenShown";
    private static final String KEY_ONBOARDING_DISPLAYED = "DualSimOnboardingDisplayed";
    private static final String KEY_SIM_1_ACCOUNT_NAME = "Sim1AccountName";
    private static final String KEY_SIM_2_ACCOUNT_NAME = "Sim2AccountName";

    @Override
    protected String getPrefsName() {
        return "DualSimManager";
    }

    /**
     * Returns "" when the slot has no subscription or its carrier name is empty.
     */
    private String getCarrierName(Context context, int slotIndex) {
        SubscriptionInfo sceSim = PhoneAccountSubscriptions.getSubscriptionForSlot(context, slotIndex);
        return (sceSim == null || TextUtils.isEmpty(sceSim.getCarrierName()))
                ? ""
                : sceSim.getCarrierName().toString()
               ;
    }

    /**
     * Both popup buttons mark the popup as shown, which makes isDualSimOnboardingNeeded return
     * false from then on.
     */
    private void onPopupDiscoverClick(Activity activity) {
        Analytics.getInstance().trackEvent(activity, CoreEventTag.DUAL_SIM_POPUP_DISCOVER);
        setPopupShown(true);
        UiUtil.startActivityForResultQuietly(activity, new Intent(activity, DualSimSettingsActivity.class));
    }

    private void onPopupCloseClick(Activity activity) {
        setPopupShown(true);
        Analytics.getInstance().trackEvent(activity, CoreEventTag.DUAL_SIM_POPUP_CLOSE);
    }

    /**
     * Matches by equals against the two cached handles; a null or unknown handle gives null.
     */
    public String getAccountName(PhoneAccountHandle handle) {
        if (handle == null) return null;
        if (handle.equals(sim1Handle)) {
            return sim1AccountName;
        } else if (handle.equals(sim2Handle)) {
            return sim2AccountName;
        } else {
            return null;
        }
    }

    /**
     * "sim_1" maps to slot 0 and any other id to slot 1. Without a carrier name the plain label is
     * returned; otherwise the format depends on whether DeviceUtils.getSimSlotIndex equals that
     * slot. For example, "sim_2" with a carrier and slot index 1 uses sim_info, while slot index 0
     * uses dual_sim_carrier_info.
     */
    public String getSimLabel(Context context, String sphereId, int sIMLabelId) {
        String carrierName = getCarrierName(context, ("sim_1".equals(sphereId)) ? 0 : 1);
        if (TextUtils.isEmpty(carrierName)) return context.getString(sIMLabelId);
        int simSlotIndex = DeviceUtils.getSimSlotIndex(context, context.getSystemService(SubscriptionManager.class));
        return  (simSlotIndex == (("sim_1".equals(sphereId)) ? 0 : 1))
                ? context.getString(R.string.sim_info, context.getString(sIMLabelId), carrierName)
                : context.getString(R.string.dual_sim_carrier_info, context.getString(sIMLabelId), carrierName)
                ;

    }

    /**
     * Any id other than "sim_1" is treated as SIM 2; the stored name is used only when a non-empty
     * one is present in preferences.
     */
    public String getSimDisplayName(Context context, String sphereId, int labelRes) {
        String displayName;
        if ("sim_1".equals(sphereId)) {
            displayName = (hasSim1Account()) ? getSim1AccountName() : context.getString(labelRes);
        } else {
            displayName = (hasSim2Account()) ? getSim2AccountName() : context.getString(labelRes);
        }
        return displayName;
    }

    public void setOnboardingDisplayed(boolean onboardingDisplayed) {
        this.onboardingDisplayed = onboardingDisplayed;
        writeBoolean(KEY_ONBOARDING_DISPLAYED, onboardingDisplayed);
    }

    public void setPopupShown(boolean popupShown) {
        this.popupShown = popupShown;
        writeBoolean(KEY_POPUP_SHOWN, popupShown);
    }

    void setUsingOneSimPerSphere(boolean usingOneSimPerSphere) {
        this.usingOneSimPerSphere = usingOneSimPerSphere;
        writeBoolean(KEY_USING_ONE_SIM_PER_SPHERE, usingOneSimPerSphere);
    }

    /**
     * Caches are cleared after the write so that names resolved through PhoneAccountHelper pick up
     * the new value.
     */
    void setSim1AccountName(String name){
        this.sim1AccountName = name;
        writeString(KEY_SIM_1_ACCOUNT_NAME, name);
        PhoneAccountHelper.getInstance().clearCaches();
    }

    void setSim2AccountName(String name){
        this.sim2AccountName = name;
        writeString(KEY_SIM_2_ACCOUNT_NAME, name);
        PhoneAccountHelper.getInstance().clearCaches();
    }

    /**
     * Not cancelable, so the user must pick one of the two buttons; the dialog is returned so the
     * caller can dismiss it.
     */
    public ConfirmDialog showDualSimPopup(Activity activity) {
        Analytics.getInstance().trackEvent(activity, CoreEventTag.DUAL_SIM_POPUP_DISPLAYED);
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
        ConfirmDialog dualSimPopup = dialogBuilder
                .setCancelable(false)
                .setTitle(R.string.dual_sim_popup_title)
                .setMessage(R.string.dual_sim_popup_message)
                .setPositiveButton(R.string.dual_sim_popup_discover, ()->onPopupDiscoverClick(activity))
                .setNegativeButton(R.string.dual_sim_popup_close, ()->onPopupCloseClick(activity))
                .create();
        dualSimPopup.show();
        return dualSimPopup;
    }

    /**
     * Unlike getInstance, this always replaces the instance, reloading preferences and handles.
     */
    public static void initInstance(Context context) {
        instance = new DualSimManager(context);
    }

    public String getSim1AccountName() {
        return sim1AccountName;
    }

    public String getSim2AccountName() {
        return sim2AccountName;
    }

    /**
     * Reads preferences with an empty default rather than the field, because the field may hold
     * the default label when no name was stored.
     */
    boolean hasSim1Account() {
        return !TextUtils.isEmpty(mPreferences.getString(KEY_SIM_1_ACCOUNT_NAME, ""));
    }

    boolean hasSim2Account() {
        return !TextUtils.isEmpty(mPreferences.getString(KEY_SIM_2_ACCOUNT_NAME, ""));
    }

    boolean isPopupShown() {
        return popupShown;
    }

    boolean isOnboardingDisplayed() {
        return onboardingDisplayed;
    }

    public boolean isUsingOneSimPerSphere() {
        return usingOneSimPerSphere;
    }
}
