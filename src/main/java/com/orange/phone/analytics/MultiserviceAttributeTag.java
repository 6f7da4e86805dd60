/*
 * Tracks the MCC/MNC of SIM slots 0 and 1 as an analytics attribute, with HpsStorage holding the
 * last known value for each slot. notifyMccMncAttributeChange compares each slot's current
 * subscription with the stored value, writes back any value that differs, and sends the attribute
 * only when at least one slot changed. notifyValueOfAttributesIntroducedAfterRelease overwrites
 * both stored values without comparing them and then hands sAttributes to AttributeTag, so later
 * change checks start from the current SIMs. The attribute value is always built from storage, so
 * storage must be updated before the value is read.
 */
package com.orange.phone.analytics;

import storage.HpsStorage;

import android.content.Context;
import android.telephony.SubscriptionInfo;

import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.calllog.SubscriptionUtils;
import com.orange.phone.DialerApplication;
import com.orange.phone.settings.multiservice.MultiServiceService;

public class MultiserviceAttributeTag {

    private static final String TAG_MCC_MNCS = "mcc_mncs";

    private static final String PARAM_MCC_MNC1 = "mccmnc1=";
    private static final String PARAM_MCC_MNC2 = "mccmnc2=";

    // ****************** //
    // *              * //
    // * ATTRIBUTES * //
    // *            * //
    // ****************** //

    public static final AttributeTag MCC_MNCS = new AttributeTag(TAG_MCC_MNCS, 72100, context -> getAttributeValue(), true );


    /**
     * The attribute list passed to AttributeTag when attributes introduced after a release are
     * notified.
     */
    private static final AttributeTag sAttributes[] = {
            MultiserviceAttributeTag.MCC_MNCS
    };

    /**
     * Concatenates the two stored values without a separator after each one; with slot 0 holding
     * "20801" and slot 1 holding "", the result is "mccmnc1=20801mccmnc2=".
     */
    private static String getAttributeValue() {
        StringBuilder sb = new StringBuilder();
        sb.append(PARAM_MCC_MNC1);
        sb.append(HpsStorage.getInstance().getMccMnc(0));
        sb.append(PARAM_MCC_MNC2);
        sb.append(HpsStorage.getInstance().getMccMnc(1));
        return sb.toString();
    }

    // Check if SIM information changed and store new values in HPS if so
    private static boolean hasSimChanged(Context context,HpsStorage hpsStorage, int slotId) {
        SubscriptionInfo subscriptionInfo = SubscriptionUtils.getSubscriptionInfoForSlot(context, slotId);
        // An empty slot counts as "", so removing a SIM whose value was stored counts as a change.
        String mccmnc = "";
        if (subscriptionInfo != null) {
            mccmnc = MultiServiceService.getMccMnc(subscriptionInfo);
        }
        // A changed value is persisted at once, so the same change is not reported twice.
        if (!mccmnc.equals(hpsStorage.getMccMnc(slotId))) {
            // means a SIM have been changed
            hpsStorage.setMccMnc(slotId, mccmnc);
            return true;
        }
        return false;
    }

    // Tracks the attribute when the SIM of either slot changed
    public static void notifyMccMncAttributeChange(Context context, HpsStorage hpsStorage) {
        // Both slots are checked before the test, so the stored values of both slots are refreshed
        // even when slot 0 already changed.
        boolean sim1Changed = hasSimChanged(context, hpsStorage, 0);
        boolean sim2Changed = hasSimChanged(context, hpsStorage, 1);
        if (sim1Changed || sim2Changed) {
            // The value is read from storage after both updates, so it reflects the new SIMs.
            DialerApplication.getInstance().getAnalytics().trackAttribute(MCC_MNCS, getAttributeValue());
        }
    }

    public static void notifyValueOfAttributesIntroducedAfterRelease(Context appContext, int version) {
        // Store mccmnc in HPS
        HpsStorage hpsStorage = HpsStorage.getInstance();
        // Records the current values silently, without tracking, so that they serve as the
        // baseline for later change detection.
        saveMccMnc(appContext, hpsStorage, 0);
        saveMccMnc(appContext, hpsStorage, 1);
        AttributeTag.notifyValueOfAttributesIntroducedAfterRelease(appContext, version, sAttributes);
    }

    private static void saveMccMnc(Context appContext, HpsStorage hpsStorage, int slotId) {
        SubscriptionInfo subscriptionInfo = SubscriptionUtils.getSubscriptionInfoForSlot(appContext, slotId);
        String mccmnc = "";
        if (subscriptionInfo != null) {
            mccmnc = MultiServiceService.getMccMnc(subscriptionInfo);
        }
        hpsStorage.setMccMnc(slotId, mccmnc);
    }
}
