package com.orange.phone.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.phone.calllog.PhoneAccountSubscriptions;
import phonenumber.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utility around subscriptions management.
 */
public final class SubscriptionUtils {
    /**
     * Return the last call made with a number
     *
     * @param context the Context to query
     * @param searchNumber the phone number to look for
     * @return the last call for the phone number or {@code null} if no call has been made to this phone number
     */
    public static CallLogEntry getLastCallForNumber(final Context context, final String searchNumber) {
        CallLogEntry callLogEntry = null;
        // Returns null without READ_CALL_LOG, for an empty number, or when normalization gives
        // empty text.
        if (context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(searchNumber)) {
            final String normalizedNumber = PhoneNumberFormatter.normalizeForLookup(searchNumber);
            if (!TextUtils.isEmpty(normalizedNumber)) {
                // DATE DESC puts the most recent matching call first, so moveToFirst reads the
                // last call.
                try (Cursor cursor = context.getContentResolver().query(
                        Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, normalizedNumber),
                        new String[]{CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.NUMBER},
                        null, null, CallLog.Calls.DATE + " DESC")) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // Existing call log
                        final String normalisedNumber = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                        final long lastCallDate = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                        final int lastCallType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                        callLogEntry = new CallLogEntry(normalisedNumber, lastCallDate, lastCallType);
                    }
                } catch (SQLiteException e) {
                    return null;
                }
            }
        }
        return callLogEntry;
    }

    /**
     * Compare two {@link SubscriptionInfo} based on their SIM slot
     */
    private static final Comparator<SubscriptionInfo> simSlotComparator =
            (SubscriptionInfo thisSubscription, SubscriptionInfo thatSubscription)
                    -> compareSimSlots(thisSubscription, thatSubscription);

    /**
     * Get a list of subscriptions sorted by the {@link SubscriptionInfo#getSimSlotIndex()}
     *
     * @param context the context from which to check the permission
     * @return A list of subscriptions, null if no subscription is detected or if one if the required permission hasn't been give
     */
    public static List<SubscriptionInfo> getSortedSubscriptions(Context context) {
        // Returns null both for a missing permission and for no active subscription, never an
        // empty list.
        try {
            final List<SubscriptionInfo> subscriptions = getActiveSubscriptions(context);
            if (subscriptions != null && !subscriptions.isEmpty()) {
                // Sorts the manager's list in place by slot index.
                Collections.sort(subscriptions, simSlotComparator);
                return subscriptions;
            }
        } catch (SubscriptionManagerException ex) {
            // null will be returned in that case
        }
        return null;
    }

    /**
     * Return the IccId corresponding to a {@link SubscriptionInfo}
     *
     * @param context the context holding the required permission
     * @param subscriptionInfo the subscription info instance
     * @return the IccId of the subscription or null if not found or if the required permission hasn't been given
     * @deprecated use instead {@link PhoneAccountHandle#getId()}
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Deprecated
    public static String getSubscriptionIccId(final Context context, final SubscriptionInfo subscriptionInfo) {
        String iccIdString;
        // From Android R, the phone account handle id for the SIM slot is used. It is null when no
        // handle exists for that slot.
        if (DeviceUtils.isAtLeastR()) {
            final PhoneAccountHandle phoneAccountHandle = PhoneAccountSubscriptions.getHandleForSlot(context, subscriptionInfo.getSimSlotIndex());
            iccIdString = phoneAccountHandle == null ? null : phoneAccountHandle.getId();
        } else {
            iccIdString = subscriptionInfo.getIccId();

            // Below Q, an ICCID that is missing or not 19 to 20 digits with an optional trailing F
            // falls back to another lookup. From Q on, the value from getIccId is kept as is.
            if ((iccIdString == null || !iccIdString.matches("\\d{19,20}[fF]?")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Try to get iccId another way.
                TelephonyManager tMgr = getTelephonyManagerForSubscription(context, subscriptionInfo.getSubscriptionId());
                if (tMgr != null) {
                    // getSubscriberId returns the IMSI, so in this case the result is not an
                    // ICCID.
                    iccIdString = tMgr.getSubscriberId();
                }
            }
        }
        return iccIdString;
    }

    /**
     * Return the subscription of SIM slot 0, or else of SIM slot 1, if it exists
     */
    public static SubscriptionInfo getDefaultSubscription(final Context context) {
        // Slot 0 is preferred over slot 1. Other slots are never considered.
        SubscriptionInfo sub = PhoneAccountSubscriptions.getSubscriptionForSlot(context, 0);
        if (sub == null) {
            sub = PhoneAccountSubscriptions.getSubscriptionForSlot(context, 1);
            if (sub == null) {
                return null;
            }
        }

        return sub;
    }

    /**
     * Return the id of the default subscription if it exists
     */
    public static String getDefaultSubscriptionId(final Context context) {
        final SubscriptionInfo defaultSubscriptionId = getDefaultSubscription(context);
        if (defaultSubscriptionId == null) {
            return null;
        }

        // The subscription id as a decimal string, for example "1".
        return getSubscriptionIdString(defaultSubscriptionId);
    }

    /**
     * Keep the subscriptions whose SIM is ready
     *
     * @param holders the subscriptions with their SIM state
     * @return the {@link SubscriptionInfo} with a {@link TelephonyManager#SIM_STATE_READY} state
     */
    public static List<SubscriptionInfo> filterReadySims(final List<SubscriptionInfoHolder> holders) {
        final List<SubscriptionInfo> readySimsSubscriptionInfos = new ArrayList<>();
        for (SubscriptionInfoHolder holder : holders) {
            // Entries with an absent SIM are dropped here, even though getSimStateList keeps them.
            if (holder.getSimState() == TelephonyManager.SIM_STATE_READY) {
                readySimsSubscriptionInfos.add(holder.getSubscriptionInfo());
            }
        }
        return readySimsSubscriptionInfos;
    }

    public static List<SubscriptionInfoHolder> getSimStateList(final Context context,
                                                               final List<SubscriptionInfo> subscriptions) {
        final List<SubscriptionInfoHolder> subsList = new ArrayList<>();

        // A null list gives an empty result.
        if (subscriptions != null) {
            // keep the subscriptions whose SIM is absent or ready
            for (SubscriptionInfo subscriptionInfo : subscriptions) {
                TelephonyManager telephonyManager = getTelephonyManagerForSubscription(context, subscriptionInfo.getSubscriptionId());
                // Without READ_PHONE_STATE the manager is null, so every subscription is skipped.
                if (telephonyManager != null) {
                    final int simState = telephonyManager.getSimState();
                    final boolean simStateAbsentOrReady = simState == TelephonyManager.SIM_STATE_ABSENT
                            || simState == TelephonyManager.SIM_STATE_READY;
                    // Every state other than absent or ready is left out completely.
                    if (simStateAbsentOrReady) {
                        subsList.add(new SubscriptionInfoHolder(subscriptionInfo, simState));
                    }
                }
            }
        }
        return subsList;
    }

    public static List<SubscriptionInfoHolder> getSimStatesForActiveSubscriptions(Context context) {
        // Sorted by slot. If no subscription is found, or on a permission failure, the result is
        // an empty list.
        return getSimStateList(context, getSortedSubscriptions(context));
    }

    public static String getSubscriptionIdString(final SubscriptionInfo subscriptionInfo) {
        return String.valueOf(subscriptionInfo.getSubscriptionId());
    }

    private static SubscriptionManager getSubscriptionManager(final Context context) {
        // Returns null without READ_PHONE_STATE, and callers treat that as "cannot use".
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ?
                (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) : null;
    }

    static TelephonyManager getTelephonyManager(final Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ?
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }

    public static TelephonyManager getTelephonyManagerForSubscription(final Context context, final int subscriptionId) {
        final TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            return null;
        }
        // Below N, the default manager is returned, so its answers are not specific to
        // subscriptionId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return telephonyManager.createForSubscriptionId(subscriptionId);
        }
        return telephonyManager;
    }

    /**
     * @return A list of subscriptions, null if no subscription is detected
     * @throws SubscriptionManagerException if the subscription manager cannot be used
     */
    @SuppressLint("MissingPermission")
    static List<SubscriptionInfo> getActiveSubscriptions(Context context) throws SubscriptionManagerException {
        final SubscriptionManager subMgr = getSubscriptionManager(context);
        if (subMgr == null) {
            // The exception lets callers tell a missing permission apart from having no
            // subscriptions.
            throw new SubscriptionManagerException("Cannot use Subscription Manager");
        }

        return subMgr.getActiveSubscriptionInfoList();
    }

    private static int compareSimSlots(SubscriptionInfo thisSubscription, SubscriptionInfo thatSubscription) {
        // Slot indices are small, so the subtraction cannot overflow. An invalid slot (-1) sorts
        // first.
        return thisSubscription.getSimSlotIndex() - thatSubscription.getSimSlotIndex();
    }

    /**
     * Return the subscriptions whose SIM is ready
     *
     * @param subscriptions the subscriptions to check
     * @return A list of SubscriptionInfo with a ready SIM
     */
    public static List<SubscriptionInfo> getReadySubscriptions(final Context context,
                                                               final List<SubscriptionInfo> subscriptions) {
        return filterReadySims(getSimStateList(context, subscriptions));
    }

    @SuppressLint("MissingPermission")
    public static boolean isVoicemailNumber(final Context context,
                                            final PhoneAccountHandle accountHandle,
                                            final String number) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            final TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                try {
                    // Any platform exception returns false.
                    return telecomManager.isVoiceMailNumber(accountHandle, number);
                } catch (final RuntimeException e) {
                    // Nothing to do
                }
            }
        }
        return false;
    }

    public static boolean isAnyVoicemailNumber(final Context context, final String number) {
        boolean result = false;

        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            final TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                // True as soon as one call-capable account recognises the number. An exception on
                // one account only skips that account.
                final List<PhoneAccountHandle> handles = PhoneAccountSubscriptions.getCallCapableHandles(context);
                for (final PhoneAccountHandle accountHandle : handles) {
                    try {
                        if (telecomManager.isVoiceMailNumber(accountHandle, number)) {
                            result = true;
                            break;
                        }
                    } catch (final RuntimeException e) {
                        // Nothing to do
                    }
                }

            }
        }
        return result;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Default 0 means that a missing setting counts as airplane mode off.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
