package com.orange.phone.util;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Pair;

import com.orange.phone.DialerApp;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.database.BlockedNumberStore;
import com.orange.phone.database.BlockedRange;
import com.orange.phone.emergency.EmergencyNumbers;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import externalprofile.ExternalProfileInfo;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory view of blocked numbers, countries, number ranges, block causes, external profiles and
 * voicemail checks. Each setter writes through to BlockedNumberStore, so the in-memory maps and
 * the store stay in step.
 */
public class BlockedNumberCache {

    private static final String TAG = "L";

    private static BlockedNumberCache instance;

    /**
     * Changed only through setLoaded. While it is false, getInstance keeps calling startLoading,
     * and loadStarted stops that from queuing a second load task.
     */
    private boolean loaded;
    /**
     * Is loading started.
     */
    private boolean loadStarted;

    /**
     * Keyed by account handle and dialled sequence. The value is the voicemail check result, and
     * an entry is never recomputed once stored.
     */
    private final Map<Pair<PhoneAccountHandle, CharSequence>, Boolean> handleSequenceCache = new ConcurrentHashMap<>();

    private final Map<String, ExternalProfileInfo> profileInfoCache = new ConcurrentHashMap<>();
    /** Blocked numbers cache so we don't hit the database to see if a number is blocked. */
    private final Map<String, Boolean> numberBlockStates = new ConcurrentHashMap<>();
    /** Map between a country ISO and its block state. */
    private final Map<String, Boolean> countryBlockStates = new ConcurrentHashMap<>();
    /** Map between a number and its cause. */
    private final Map<String, BlockedHelper.BlockedCause> blockedCauses = new ConcurrentHashMap<>();
    /** Blocked numbers ranges cache so we don't hit the database to see if a number is blocked. */
    private final NavigableMap<String, BlockedRange> blockedRanges = new TreeMap<>();
    /**
     * Phone number blocked through blocked ranges cache so we don't have to loop over the treeMap.
     */
    private final Map<String, Boolean> rangeBlockCache = new ConcurrentHashMap<>();
    /**
     * Phone number blocked through blocked country cache.
     */
    private final Map<String, Boolean> countryBlockCache = new ConcurrentHashMap<>();
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A locked user gets no load here; a later getInstance or startLoading call starts it after
     * unlock.
     */
    private BlockedNumberCache() {
        if (UserUnlockUtils.isUserUnlocked(DialerApp.getInstance().getContext())) {
            startLoading();
        }
    }

    void notifyListenersLoaded() {
        for (ConnectionListener listener : listeners) {
            listener.onSecond();
        }
    }

    /**
     * Recomputes every number already cached, so a country state change also reaches numbers
     * looked up earlier.
     */
    private void updateCountryBlockCache() {
        Set<String> phoneNumbers = countryBlockCache.keySet();
        for (String phoneNumber : phoneNumbers) {
            boolean isBlocked = isCountryBlockedInner(phoneNumber);
            countryBlockCache.put(phoneNumber, isBlocked);
        }
    }

    /**
     * Runs after each range add or remove, so a number cached as unblocked picks up a new range,
     * and the reverse.
     */
    private void updateRangeBlockCache() {
        Set<String> phoneNumbers = rangeBlockCache.keySet();
        for (String phoneNumber : phoneNumbers) {
            boolean isBlocked = isRangeBlockedInner(phoneNumber);
            rangeBlockCache.put(phoneNumber, isBlocked);
        }
    }

    private ExternalProfileInfo findProfileInfo(PhoneNumber phoneNumber) {
        final String e164Number = phoneNumber.getNumber();
        if (!TextUtils.isEmpty(e164Number)) {
            return profileInfoCache.get(e164Number);
        }
        return null;
    }

    /**
     * Synchronized so only one instance is ever created. Each call retries loading until the load
     * marks the cache as loaded.
     */
    public static synchronized BlockedNumberCache getInstance() {
        // If the instance does not exists, create one
        if (instance == null) {
            instance = new BlockedNumberCache();
        }

        if (!instance.loaded) {
            instance.startLoading();
        }

        return instance;
    }

    // get block country state inline by not updating the map
    private boolean isCountryBlockedInner(String phoneNumber) {
        return isCountryBlocked(PhoneNumberCountryUtils.getCountryCode(phoneNumber));
    }

    // get block range state inline by not updating the map
    private boolean isRangeBlockedInner(String phoneNumber) {
        boolean blocked = false;
        for (BlockedRange range : blockedRanges.headMap(phoneNumber, true).values()) {
            String endRange = range.lastNumber;
            if (endRange.length() == phoneNumber.length() && phoneNumber.compareTo(endRange) <= 0) {
                blocked = true;
                break;
            }
        }
        return blocked;
    }

    /**
     * Starts at most one load task per instance. It does nothing while the user is locked, so a
     * later call can still start it.
     */
    public void startLoading() {
        if (!loadStarted && UserUnlockUtils.isUserUnlocked(DialerApp.getInstance().getContext())) {
            new CacheLoadTask(this).execute();
            this.loadStarted = true;
        }
    }

    public void notifyChanged() {
        for (ConnectionListener listener : listeners) {
            listener.onFirst();
        }
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Entries are keyed by the parsed number; when parsing gives no number, nothing is stored and
     * listeners are not told.
     */
    public void putProfileInfo(ExternalProfileInfo profileInfo) {
        final PhoneNumber phoneNumber = NumberInfoCache.getInstance(DialerApp.getInstance().getContext()).parseNumber(profileInfo.getNumber());
        final String e164Number = phoneNumber.getNumber();
        if (e164Number != null) {
            profileInfoCache.put(e164Number, profileInfo);
            notifyChanged();
        }
    }

    public Map<String, Boolean> getCountryBlockMap() {
        return countryBlockStates;
    }

    public void removeBlockedRange(PhoneNumber firstPhoneNumber, PhoneNumber lastPhoneNumber) {
        BlockedRange previousRange = blockedRanges.get(firstPhoneNumber.getNumber());
        if (previousRange == null) {
            return;
        }
        if (!previousRange.lastNumber.equals(lastPhoneNumber.getNumber())) {
            return;
        }
        blockedRanges.remove(firstPhoneNumber.getNumber());
        // The store and the cached range results are updated only when a range starts at the first
        // number and ends at the last one.
        BlockedNumberStore.getInstance().removeBlockedRange(firstPhoneNumber.getNumber(), lastPhoneNumber.getNumber());
        updateRangeBlockCache();
        notifyChanged();
    }

    /**
     * Both ends must be non-empty and equally long, because a number only matches a range end of
     * its own length. A second range with the same start is ignored.
     */
    public void addBlockedRange(PhoneNumber firstPhoneNumber, PhoneNumber lastPhoneNumber) {
        final String firstNumber = firstPhoneNumber.getNumber();
        final String lastNumber = lastPhoneNumber.getNumber();
        if (TextUtils.isEmpty(firstNumber) || TextUtils.isEmpty(lastNumber) || (firstNumber.length() != lastNumber.length())) {
            return;
        }
        if (blockedRanges.containsKey(firstNumber)) {
            return;
        }
        final long timestamp = System.currentTimeMillis();
        BlockedRange blockedRange = new BlockedRange(firstNumber, lastNumber, timestamp);
        blockedRanges.put(firstPhoneNumber.getNumber(), blockedRange);
        BlockedNumberStore.getInstance().persistBlockedRange(firstPhoneNumber, lastPhoneNumber, timestamp);
        updateRangeBlockCache();
        notifyChanged();
    }

    /**
     * Listeners are not notified here; only the cached per-number country results are recomputed.
     */
    public void setCountryBlocked(String countryISO, boolean isBlocked) {
        countryBlockStates.put(countryISO, isBlocked);
        BlockedNumberStore.getInstance().setCountryBlocked(countryISO, isBlocked);
        updateCountryBlockCache();
    }

    /**
     * A null number is ignored. A cause is kept in memory only while the number is blocked.
     */
    public void setNumberBlocked(PhoneNumber phoneNumber, boolean isBlocked, BlockedHelper.BlockedCause blockedCause) {
        final String e164Number = phoneNumber.getNumber();
        if (e164Number != null) {
            numberBlockStates.put(e164Number, isBlocked);
            if (isBlocked) {
                blockedCauses.put(e164Number, blockedCause);
            } else {
                blockedCauses.remove(e164Number);
            }
            BlockedNumberStore.getInstance().setNumberBlocked(e164Number, isBlocked, blockedCause);
            notifyChanged();
        }
    }

    /**
     * Get the cause of a phone number ban. If the number is not in cache as banned, the number is checked in database.
     * @param phoneNumber The phone number
     * @return the ban cause if the number is banned, {@link BlockedHelper.BlockedCause#NOT_BLOCKED} otherwise
     */
    public BlockedHelper.BlockedCause getBlockedCause(PhoneNumber phoneNumber) {
        final String e164Number = phoneNumber.getNumber();
        if (TextUtils.isEmpty(e164Number)) {
            return BlockedHelper.BlockedCause.NOT_BLOCKED;
        }

        BlockedHelper.BlockedCause blockedCause = blockedCauses.get(e164Number);
        // A cache miss or a community cause is always re-read from the store, and the store's
        // answer replaces the cached one. Other causes are served from memory.
        if (blockedCause == null || blockedCause == BlockedHelper.BlockedCause.MALICIOUS_COMMUNITY ||
                blockedCause == BlockedHelper.BlockedCause.TELEMARKETING_COMMUNITY) {
            blockedCause = BlockedNumberStore.getInstance().getBlockedCause(e164Number);
            blockedCauses.put(e164Number, blockedCause);
        }

        return blockedCause;
    }

    public ExternalProfileInfo getProfileInfo(PhoneNumber phoneNumber) {
        final String e164Number = phoneNumber.getNumber();
        if (!TextUtils.isEmpty(e164Number)) {
            return findProfileInfo(phoneNumber);
        }
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * An empty or unknown ISO counts as not blocked.
     */
    public boolean isCountryBlocked(String countryISO) {
        if (TextUtils.isEmpty(countryISO)) {
            return false;
        }
        final Boolean result = countryBlockStates.get(countryISO);
        return result != null && result;
    }

    public boolean isNumberBlocked(PhoneNumber phoneNumber) {
        String phoneNumberStr = phoneNumber.getNumber();
        if (TextUtils.isEmpty(phoneNumberStr)) {
            return false;
        }
        Boolean result = numberBlockStates.get(phoneNumberStr);
        return result != null && result;
    }

    /**
     * With ignoreCallEvenIfNotBlocked set, only an explicit number block counts. Otherwise the
     * country check and then the range check are tried.
     */
    public boolean isNumberBlockedForAnyReason(PhoneNumber phoneNumber, boolean ignoreCallEvenIfNotBlocked,
                                               boolean restrictToSimCountry) {
        Context context = DialerApp.getInstance().getContext();
        // emergency numbers are never blocked through their country
        boolean result = isNumberBlocked(phoneNumber) || (!ignoreCallEvenIfNotBlocked &&
                ((!EmergencyNumbers.isEmergencyNumber(context, phoneNumber.toString()) &&
                        isInBlockedCountryCached(phoneNumber, restrictToSimCountry)) ||
                        isInBlockedRangeCached(phoneNumber.getNumber())));
        return result;
    }

    /**
     * Checks whether a number is blocked via its country in the cache.
     * If the given number is not in the cache, its country block state is computed
     * and kept in the cache.
     *
     * @param phoneNumber the phone number
     * @param restrictToSimCountry whether a number outside the SIM card country is considered blocked
     * @return true if the number is blocked
     */
    public boolean isInBlockedCountryCached(PhoneNumber phoneNumber, boolean restrictToSimCountry) {
        String phoneNumberStr = phoneNumber.getNumber();
        // this is not the same country as the one defined in the sim card
        if (restrictToSimCountry && !PhoneNumberCountryUtils.isNumberInSimCountry(DialerApp.getInstance().getContext(),
                phoneNumberStr)) {
            return true;
        }
        if (TextUtils.isEmpty(phoneNumberStr)) {
            return false;
        }
        final Boolean result = countryBlockCache.get(phoneNumberStr);
        if (result != null) {
            return result;
        } else {
            final boolean isBlocked = isCountryBlockedInner(phoneNumberStr);
            countryBlockCache.put(phoneNumberStr, isBlocked);
            return isBlocked;
        }
    }

    /**
     * A result stays cached until updateRangeBlockCache recomputes it after a range change.
     */
    public boolean isInBlockedRangeCached(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        final Boolean result = rangeBlockCache.get(phoneNumber);
        if (result != null) {
            return result;
        } else {
            final boolean isBlocked = isRangeBlockedInner(phoneNumber);
            rangeBlockCache.put(phoneNumber, isBlocked);
            return isBlocked;
        }
    }

    public boolean hasProfileInfo(PhoneNumber phoneNumber) {
        ExternalProfileInfo externalProfileInfo = getProfileInfo(phoneNumber);
        return externalProfileInfo != null;
    }

    /**
     * Checks whether the given country ISO is blocked, or whether a non-empty value is blocked
     * by the virtual transition state when limitations are not skipped.
     *
     * @param phone the country ISO to check
     * @param virtualTransitionState the virtual transition state
     * @param skipLimitations whether the virtual transition state is ignored
     * @return true if it has to be blocked
     */
    public boolean shouldBlockPhoneNumber(String phone,
                                          boolean virtualTransitionState,
                                          boolean skipLimitations) {
        return isCountryBlocked(phone) ||
                (!TextUtils.isEmpty(phone) && virtualTransitionState && !skipLimitations);
    }

    /**
     * Determine if a number is blocked as number or, unless limitations are skipped,
     * if the number is in a blocked number range.
     *
     * @param phoneNumber the phone
     * @param skipLimitations whether the blocked ranges are ignored
     * @return true if the number is blocked
     */
    public boolean isBlockedOrInRange(PhoneNumber phoneNumber, boolean skipLimitations) {
        return isNumberBlocked(phoneNumber) ||
                (!skipLimitations && isInBlockedRangeCached(phoneNumber.getNumber()));
    }

    /**
     * Returns true when the sequence is a voicemail number for the account. A null handle means
     * the single call-capable account, or any account when there are several.
     */
    public boolean isBlockedByPhoneAccount(PhoneAccountHandle accountHandle, CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            return false;
        }
        Pair<PhoneAccountHandle, CharSequence> phoneAccountHandleCharSequencePair = new Pair<>(accountHandle, sequence);
        if (handleSequenceCache.containsKey(phoneAccountHandleCharSequencePair)) {
            Boolean cacheResult = handleSequenceCache.get(phoneAccountHandleCharSequencePair);
            // A key mapped to null reads as false.
            return cacheResult != null && cacheResult;
        } else {
            Context context = DialerApp.getInstance().getContext();
            // Without phone state permission the answer is false and is not cached, so a later
            // call made with permission checks again.
            if (PermissionUtils.hasPhoneStatePermissions(context)) {
                boolean isVoiceMailNumber = false;
                if (accountHandle == null) {
                    List<PhoneAccountHandle> phoneAccountHandles = PhoneAccountSubscriptions.getCallCapableHandles(context);
                    if (phoneAccountHandles.isEmpty()) {
                        // No call-capable account gives false, and that answer is not cached.
                        return false;
                    }
                    if (phoneAccountHandles.size() == 1) {
                        isVoiceMailNumber = SubscriptionUtils.isVoicemailNumber(context, phoneAccountHandles.get(0), sequence.toString());
                    } else {
                        isVoiceMailNumber = SubscriptionUtils.isAnyVoicemailNumber(context, sequence.toString());
                    }
                } else {
                    isVoiceMailNumber = SubscriptionUtils.isVoicemailNumber(context, accountHandle, sequence.toString());
                }
                handleSequenceCache.put(phoneAccountHandleCharSequencePair, isVoiceMailNumber);
                return isVoiceMailNumber;
            }
        }
        return false;
    }

    /**
     * These accessors return the live maps. Writing through them skips the store and the
     * listeners.
     */
    Map<String, Boolean> getCountryBlockStates() {
        return countryBlockStates;
    }

    Map<String, Boolean> getNumberBlockStates() {
        return numberBlockStates;
    }

    NavigableMap<String, BlockedRange> getBlockedRanges() {
        return blockedRanges;
    }

    Map<String, ExternalProfileInfo> getProfileInfoCache() {
        return profileInfoCache;
    }

    Map<Pair<PhoneAccountHandle, CharSequence>, Boolean> getHandleSequenceCache() {
        return handleSequenceCache;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    static String getLogTag() {
        return TAG;
    }
}
