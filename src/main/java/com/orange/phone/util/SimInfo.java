/*
 * Holds three strings describing a SIM: MCC+MNC, network operator and country ISO. The public
 * Context constructor takes them from the PhoneNumberCountryUtils defaults. fromHandle instead
 * reads them from the subscription behind a phone account, and a null handle falls back to the
 * defaults. All three are empty when the subscription is missing or has an invalid id, or when
 * READ_PHONE_STATE is not granted.
 */
package com.orange.phone.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.orange.phone.calllog.PhoneAccountSubscriptions;

public class SimInfo {
    private final String mccMnc;
    private final String networkOperator;
    private final String countryIso;

    /**
     * Constructor for Default SIM info.
     */
    public SimInfo(Context context) {
        this(PhoneNumberCountryUtils.getDefaultOperator(context), PhoneNumberCountryUtils.getSimOperator(context), PhoneNumberCountryUtils.getSimCountryIso(context));
    }

    private SimInfo(Context context, PhoneAccountHandle phoneAccountHandle) {
        SubscriptionInfo subscriptionInfo = PhoneAccountSubscriptions.getSubscriptionForHandle(context, phoneAccountHandle);
        if (subscriptionInfo != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (subscriptionInfo.getSubscriptionId() != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                int mnc = subscriptionInfo.getMnc();
                // The MNC is padded to two digits, so MCC 208 with MNC 1 gives "20801". Larger
                // MNCs are appended as they are, e.g. 310 and 260 give "310260".
                mccMnc = subscriptionInfo.getMcc() + (mnc < 10 ? "0" : "") + mnc;
                countryIso = subscriptionInfo.getCountryIso();
                TelephonyManager tm = SubscriptionUtils.getTelephonyManagerForSubscription(context, subscriptionInfo.getSubscriptionId());
                // Without a TelephonyManager for the subscription, the network operator is empty
                // while MCC+MNC and the country ISO stay filled.
                if (tm == null) {
                    networkOperator = "";
                } else {
                    networkOperator = tm.getNetworkOperator();
                }
            } else {
                mccMnc = "";
                networkOperator = "";
                countryIso = "";
            }
        } else {
            mccMnc = "";
            networkOperator = "";
            countryIso = "";
        }
    }

    public static SimInfo fromHandle(Context context, PhoneAccountHandle phoneAccountHandle) {
        if (phoneAccountHandle == null) {
            return new SimInfo(context);
        }
        return new SimInfo(context, phoneAccountHandle);
    }

    public SimInfo(String mccMnc, String networkOperator, String countryIso) {
        this.mccMnc = mccMnc;
        this.networkOperator = networkOperator;
        this.countryIso = countryIso;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getMccMnc() {
        return mccMnc;
    }

}
