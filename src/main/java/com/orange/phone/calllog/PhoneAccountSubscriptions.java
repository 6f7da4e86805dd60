/*
 * Keeps static caches linking telecom phone account handles, SIM subscriptions and SIM slots 0 and
 * 1. Slot and handle lookups read these caches and call refreshSubscriptions on a miss. That
 * method reloads the sorted subscriptions, keeps the call-capable handles and pairs them either by
 * list position or, before Android R, by ICC id or subscription id. linkHandleToSubscription pins
 * a chosen handle that later refreshes carry over, forgetHandle drops it, and clearCache empties
 * the three maps.
 */
package com.orange.phone.calllog;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.orange.phone.DialerApp;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.SubscriptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhoneAccountSubscriptions {
    /**
     * Handle pinned by linkHandleToSubscription. A refresh copies its subscription from the old
     * map into the new one, so the link survives.
     */
    private static PhoneAccountHandle lastSelectedHandle;
    /**
     * Handle to SubscriptionInfo. A successful refresh replaces it as a whole.
     */
    private static Map handleToSubscription =
            new HashMap<>();
    /**
     * Slot index to handle. After a successful refresh, slots 0 and 1 are always keys, possibly
     * mapped to null.
     */
    private static Map slotToHandle =
            new HashMap<>();
    private static Map slotToSubscription =
            new HashMap<>();

    /**
     * Returns false without READ_PHONE_STATE or when the active list is null; it returns true only
     * for two or more active subscriptions.
     */
    public static boolean hasMultipleSims(Context context) {
        if (PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            List<SubscriptionInfo> activeSubscriptions = SubscriptionManager.from(context)
                    .getActiveSubscriptionInfoList();
            if (activeSubscriptions != null && activeSubscriptions.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs entries by index, so handle i gets subscription i; for example, [A,B] with [s0,s1]
     * gives A→s0 and B→s1. refreshSubscriptions calls this only when both lists have the same
     * size.
     */
    private static Map buildHandleSubscriptionMap(List callCapableSubscriptions, List callCapableHandles) {
        Map hashMap = new HashMap<>();
        for (int index = 0; index < callCapableSubscriptions.size(); index++) {
            PhoneAccountHandle phoneAccountHandle = (PhoneAccountHandle) callCapableHandles.get(index);
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) callCapableSubscriptions.get(index);
            hashMap.put(phoneAccountHandle, subscriptionInfo);
            new StringBuilder().append("PhoneAccountHandle : ").append(phoneAccountHandle.getId())
                    .append(" linked to subscription: ").append(subscriptionInfo);
        }
        return hashMap;
    }

    /**
     * Seeding slots 0 and 1 with null makes later lookups for an empty slot hit the cache. For
     * example, {A→sub in slot 1} becomes {0:null, 1:A}, and getHandleForSlot(0) then returns null
     * without refreshing again.
     */
    private static void updateSlotHandles(Map mapping) {
        Map hashMap = new HashMap<>();
        hashMap.put(Integer.valueOf(0), null);
        hashMap.put(Integer.valueOf(1), null);
        for (Map.Entry entry : (Set<Map.Entry>) mapping.entrySet()) {
            hashMap.put(Integer.valueOf(((SubscriptionInfo) entry.getValue()).getSimSlotIndex()), (PhoneAccountHandle) entry.getKey());
        }
        slotToHandle = hashMap;
    }

    private static void updateSlotSubscriptions(List subscriptions) {
        Map hashMap = new HashMap<>();
        hashMap.put(0, null);
        hashMap.put(1, null);
        Iterator it = subscriptions.iterator();
        while (it.hasNext()) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) it.next();
            hashMap.put(Integer.valueOf(subscriptionInfo.getSimSlotIndex()), subscriptionInfo);
        }
        slotToSubscription = hashMap;
    }

    /**
     * With fewer handles than subscriptions, for example one handle and two SIMs, it narrows to
     * ready subscriptions so the counts can match.
     */
    private static List chooseSubscriptionList(Context context, List callCapableHandles, List subscriptions) {
        if (callCapableHandles.size() < subscriptions.size()) {
            return SubscriptionUtils.getReadySubscriptions(context, subscriptions);
        }
        return subscriptions;
    }

    /**
     * Returns null when the telecom service is unavailable.
     */
    public static PhoneAccount getPhoneAccount(Context context, PhoneAccountHandle phoneAccountHandle) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
        if (telecomManager == null) {
            return null;
        }
        return telecomManager.getPhoneAccount(phoneAccountHandle);
    }

    /**
     * Returns null for an empty part or a component string that ComponentName cannot parse from
     * its flattened "package/class" form.
     */
    public static PhoneAccountHandle createPhoneAccountHandle(String componentName, String handleId) {
        if (TextUtils.isEmpty(componentName) || TextUtils.isEmpty(handleId)) {
            return null;
        }
        ComponentName unflattenFromString = ComponentName.unflattenFromString(componentName);
        if (unflattenFromString == null) {
            return null;
        }
        return new PhoneAccountHandle(unflattenFromString, handleId);
    }

    /**
     * Returns null without READ_PHONE_STATE or when the telecom call throws, for example when the
     * service is missing.
     */
    public static PhoneAccountHandle getDefaultOutgoingHandle() {
        try {
            Context context = DialerApp.getInstance().getContext();
            TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                return telecomManager.getDefaultOutgoingPhoneAccount("tel");
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Uses containsKey, so a slot cached as null returns null without another refresh.
     */
    public static PhoneAccountHandle getHandleForSlot(Context context, int slotId) {
        if (slotToHandle.containsKey(slotId)) {
            return (PhoneAccountHandle) slotToHandle.get(slotId);
        }
        refreshSubscriptions(context);
        return (PhoneAccountHandle) slotToHandle.get(slotId);
    }

    /**
     * Builds a call-log selection; both values pass through sqlEscapeString. The leading % matches
     * any component name ending in the short class name, for example subscription_id='3' AND
     * subscription_component_name LIKE '%.X'.
     */
    public static String buildSubscriptionSelection(PhoneAccountHandle phoneAccountHandle) {
        String shortClassName = phoneAccountHandle.getComponentName().getShortClassName();
        return "subscription_id=" + DatabaseUtils.sqlEscapeString(phoneAccountHandle.getId())
                + " AND subscription_component_name LIKE " + DatabaseUtils.sqlEscapeString("%" + shortClassName);
    }

    @SuppressLint("missingPermission")
    public static List getCallCapableHandles(Context context) {
        List<PhoneAccountHandle> callCapablePhoneAccounts;
        TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
        if (telecomManager == null) {
            return new ArrayList();
        }
        try {
            callCapablePhoneAccounts = telecomManager.getCallCapablePhoneAccounts();
        } catch (RuntimeException ignored) {
            callCapablePhoneAccounts = new ArrayList<>();
        }
        try {
            Iterator it = callCapablePhoneAccounts.iterator();
            while (it.hasNext()) {
                PhoneAccountHandle phoneAccountHandle = (PhoneAccountHandle) it.next();
                if (isInvalidHandle(phoneAccountHandle) || !isSelfManaged(telecomManager.getPhoneAccount(phoneAccountHandle))) {
                    it.remove();
                }
            }
            return callCapablePhoneAccounts;
        } catch (SecurityException ignored) {
            return new ArrayList();
        }
    }

    public static SubscriptionInfo getSubscriptionForSlot(Context context, int slotId) {
        if (slotToSubscription.containsKey(slotId)) {
            return (SubscriptionInfo) slotToSubscription.get(slotId);
        }
        refreshSubscriptions(context);
        return (SubscriptionInfo) slotToSubscription.get(slotId);
    }

    /**
     * Unlike the slot lookups, a missing or null entry always triggers a refresh.
     */
    public static SubscriptionInfo getSubscriptionForHandle(Context context, PhoneAccountHandle phoneAccountHandle) {
        SubscriptionInfo subscriptionInfo = (SubscriptionInfo) handleToSubscription.get(phoneAccountHandle);
        if (subscriptionInfo != null) {
            return subscriptionInfo;
        }
        refreshSubscriptions(context);
        return (SubscriptionInfo) handleToSubscription.get(phoneAccountHandle);
    }

    /**
     * An id is invalid when it is empty or contains the text "null" anywhere, for example "null"
     * or "12null".
     */
    private static boolean isInvalidHandle(PhoneAccountHandle phoneAccountHandle) {
        String id = phoneAccountHandle.getId();
        return TextUtils.isEmpty(id) || id.contains("null");
    }

    /**
     * Returns null without permission or subscriptions. It returns the sorted list, updating only
     * slot subscriptions, when no mapping can be built, and otherwise returns the list actually
     * paired. For example, two SIMs with one handle and one ready SIM pair one to one.
     */
    private static List refreshSubscriptions(Context context) {
        Map mapping;
        if (!PermissionUtils.hasPhoneStatePermissions(context)) {
            return null;
        }
        List sortedSubscriptions = SubscriptionUtils.getSortedSubscriptions(context);
        if (sortedSubscriptions == null) {
            return null;
        }
        updateSlotSubscriptions(sortedSubscriptions);
        List callCapableHandles = getCallCapableHandles(context);
        List chooseSubscriptionList = chooseSubscriptionList(context, callCapableHandles, sortedSubscriptions);
        int size = chooseSubscriptionList.size();
        // Pairing needs exactly one subscription per handle; otherwise the handle maps keep their
        // old contents.
        if (size == 0 || size != callCapableHandles.size()) {
            return sortedSubscriptions;
        }
        // On R and later, position alone decides. Earlier versions try id matching first and fall
        // back to position only when nothing matched.
        if (DeviceUtils.isAtLeastR()) {
            mapping = buildHandleSubscriptionMap(chooseSubscriptionList, callCapableHandles);
        } else {
            mapping = matchHandlesByIccId(chooseSubscriptionList, callCapableHandles);
            if (mapping.isEmpty()) {
                mapping = buildHandleSubscriptionMap(chooseSubscriptionList, callCapableHandles);
            }
        }
        updateSlotHandles(mapping);
        // Reads the pinned link from the old map before it is replaced at the end.
        PhoneAccountHandle phoneAccountHandle = lastSelectedHandle;
        if (phoneAccountHandle != null) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) handleToSubscription.get(phoneAccountHandle);
            if (subscriptionInfo != null) {
                new StringBuilder().append("PhoneAccountHandle : ").append(phoneAccountHandle.getId())
                        .append(" linked to subscription: ").append(subscriptionInfo);
                mapping.put(phoneAccountHandle, subscriptionInfo);
            }
        }
        handleToSubscription = mapping;
        return chooseSubscriptionList;
    }

    /**
     * slotId indexes the refreshed list, not the SIM slot field; a single-entry list always uses
     * index 0. The link is written after the refresh and is kept by later refreshes through
     * lastSelectedHandle.
     */
    public static void linkHandleToSubscription(Context context, PhoneAccountHandle phoneAccountHandle, int slotId) {
        List refreshSubscriptions = refreshSubscriptions(context);
        if (refreshSubscriptions != null) {
            handleToSubscription.put(phoneAccountHandle, (SubscriptionInfo) refreshSubscriptions.get(refreshSubscriptions.size() == 1 ? 0 : slotId));
            lastSelectedHandle = phoneAccountHandle;
        }
    }

    /**
     * Filters the caller's list in place, so the list must support Iterator.remove.
     */
    public static void removeInvalidHandles(List handles) {
        Iterator it = handles.iterator();
        while (it.hasNext()) {
            if (isInvalidHandle((PhoneAccountHandle) it.next())) {
                it.remove();
            }
        }
    }

    /**
     * lastSelectedHandle stays set, but its subscription is now gone from the map, so the next
     * refresh has no link to restore.
     */
    public static void clearCache() {
        handleToSubscription.clear();
        slotToHandle.clear();
        slotToSubscription.clear();
    }

    /**
     * For each subscription, it takes the first handle whose id equals or contains its ICC id, or
     * else whose numeric id equals its subscription id. Non-numeric ids are skipped through the
     * caught NumberFormatException. If two subscriptions match one handle, the later one
     * overwrites the earlier.
     */
    private static Map matchHandlesByIccId(List subscriptions, List handles) {
        Map hashMap = new HashMap<>();
        for (Object obj : subscriptions) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) obj;
            for (Object next : handles) {
                PhoneAccountHandle phoneAccountHandle = (PhoneAccountHandle) next;
                String id = phoneAccountHandle.getId();
                String iccId = subscriptionInfo.getIccId();
                if (!TextUtils.isEmpty(iccId) && (id.equals(iccId) || id.contains(iccId))) {
                    new StringBuilder().append("PhoneAccountHandle : ").append(id).append(" linked to subscription: ")
                            .append(subscriptionInfo);
                    hashMap.put(phoneAccountHandle, subscriptionInfo);
                    break;
                } else {
                    try {
                        if (Integer.parseInt(id) == subscriptionInfo.getSubscriptionId()) {
                            hashMap.put(phoneAccountHandle, subscriptionInfo);
                            break;
                        }
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Removes the handle's cached link and the pin, so the next refresh rebuilds the mapping from
     * the lists alone.
     */
    public static void forgetHandle(PhoneAccountHandle phoneAccountHandle) {
        handleToSubscription.remove(phoneAccountHandle);
        lastSelectedHandle = null;
    }

    /**
     * Returns null for a null handle instead of throwing.
     */
    static String getComponentClassName(PhoneAccountHandle phoneAccountHandle) {
        return phoneAccountHandle != null ? phoneAccountHandle.getComponentName().getClassName() : null;
    }

    public static PhoneAccountHandle getDefaultHandle(Context context) {
        return getHandleForSlot(context, 0);
    }

    public static PhoneAccountHandle getSecondaryHandle(Context context) {
        return getHandleForSlot(context, 1);
    }

    // Capability 4 is PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION
    private static boolean isSelfManaged(PhoneAccount phoneAccount) {
        return phoneAccount != null && phoneAccount.hasCapabilities(4);
    }

    /**
     * Returns false when the telecom service or the account is missing.
     */
    public static boolean isSelfManagedHandle(Context context, PhoneAccountHandle phoneAccountHandle) {
        return isSelfManaged(getPhoneAccount(context, phoneAccountHandle));
    }
}
