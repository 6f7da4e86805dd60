/*
 * Keeps in-memory maps, keyed by normalized number string, of spam statuses, premium number info
 * and reverse-directory entries. It also holds a memo from raw input strings to parsed PhoneNumber
 * values and a separate map of locally changed entries. Getters check each entry's age against
 * DiallerTimers windows and, when asked, drop expired entries from memory and their database. The
 * Asynchronously and Synchronously methods go to MultiserviceRequests or the server clients on a
 * miss when canAskServer is set. Writes notify the registered CacheListener objects, and the
 * single instance loads stored entries through CacheLoadTask once storage is unlocked.
 */
package app.remote.multiservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.picture.ZalviDorEntry;
import app.picture.ZalviDorManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orange.phone.DialerApp;
import com.orange.phone.database.LocalZalviDorTable;
import com.orange.phone.database.PremiumNumberDatabase;
import com.orange.phone.database.ZalviDorDao;
import com.orange.phone.database.SpamStatusDao;
import com.orange.phone.multiservice.MultiserviceRequests;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.AnonymousServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;
import com.orange.phone.util.PhoneNumberFormatUtils;
import com.orange.phone.util.SimInfo;

import lookup.ContactLookupContext;

import phonenumber.PhoneNumberFormatter;

import premium.PremiumServerClient;

import zalvidor.ZalviDorChange;

import spam.SpamServerClient;
import spam.SpamStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cache for information about numbers.
 */
public class NumberInfoCache {
    private final static String TAG = "h";

    private static NumberInfoCache instance;
    /**
     * Holds the application context, so the singleton does not keep the caller's context.
     */
    private final Context context;
    /**
     * Memo from raw input string to its parsed PhoneNumber, filled by parseNumber under the
     * instance lock; no code here removes entries from it.
     */
    private final Map<String, PhoneNumber> normalizedNumbers = new HashMap<>();
    /**
     * This map and the next two are keyed by PhoneNumber.getNumber(), the normalized form that
     * parseNumber produces.
     */
    private final Map<String, SpamStatus> spamStatuses = new HashMap<>();
    private final Map<String, PremiumNumberInfo> premiumNumberInfos = new HashMap<>();
    private final Map<String, ZalviDorEntry> zalviDorInfos = new HashMap<>();
    /**
     * Entries changed locally, kept apart from fetched entries and read back as a fallback by
     * getCachedZalviDorInfo.
     */
    private final Map<String, ZalviDorChange> zalviDorRecords = new HashMap<>();

    /**
     * Set once the database load task has started, so loadFromDatabase starts it at most once per
     * instance.
     */
    private boolean fetchStarted;
    /**
     * Copy-on-write, so notifyListeners can iterate while a listener adds or removes itself.
     */
    private final List<CacheListener> listeners = new CopyOnWriteArrayList<>();

    private NumberInfoCache(Context context) {
        this.context = context.getApplicationContext();

        // While the user's storage is still locked, the database read is skipped, and
        // loadFromDatabase has to be called later to fill the maps.
        if(isStorageUnlocked(this.context)) {
            loadFromDatabase();
        }
    }

    /**
     * Every caller shares one instance; the context passed on later calls is ignored.
     */
    public static synchronized NumberInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new NumberInfoCache(context.getApplicationContext());
        }
        return instance;
    }

    public String getCountryIso() {
        return ContactLookupContext.getCountryIso();
    }

    /**
     * Drops the entry from memory and from PremiumNumberDatabase; empty numbers are ignored.
     */
    private synchronized void removePremiumNumberInfo(PhoneNumber number) {
        String normalizedNumber = number.getNumber();
        if (!TextUtils.isEmpty(normalizedNumber)) {
            premiumNumberInfos.remove(normalizedNumber);
            PremiumNumberDatabase.getInstance().remove(context, number);
        }
    }

    /**
     * A PremiumNumberInfo is considered valid if we fetched it no more than {@code cacheRelevantTime} ms ago.
     */
    private PremiumNumberInfo getPremiumNumberInfo(PhoneNumber number, long cacheRelevantTime, boolean removeIfExpired) {
        // An entry is valid if it was created within the last cacheRelevantTime ms and, if
        // special, also within the last 24 hours (86,400,000 ms). Example: with a 7-day window, a
        // normal entry created 2 days ago is returned. A special entry of the same age is not, and
        // it is removed when removeIfExpired is set. A missing entry also leads to
        // removePremiumNumberInfo in that case.
        String normalizedNumber = number.getNumber();
        if (!TextUtils.isEmpty(normalizedNumber)) {
            PremiumNumberInfo premiumNumberInfo = premiumNumberInfos.get(normalizedNumber);
            if (premiumNumberInfo != null && System.currentTimeMillis() - cacheRelevantTime <= premiumNumberInfo.creationTime) {
                // Special numbers are only kept for one day.
                if (!premiumNumberInfo.isSpecial || (System.currentTimeMillis() - 24 * 60 * 60 * 1000 <= premiumNumberInfo.creationTime)) {
                    return premiumNumberInfo;
                } else if (removeIfExpired) {
                    removePremiumNumberInfo(number);
                }
            } else if (removeIfExpired) {
                removePremiumNumberInfo(number);
            }
        }
        return null;
    }

    /**
     * A ZalviDorInfo is considered valid if we fetched it no more than {@code cacheRelevantTime} ms ago.
     */
    private ZalviDorEntry getFreshZalviDorInfo(PhoneNumber number, long cacheRelevantTime, boolean removeIfExpired) {
        // Unlike the premium and spam getters, a missing entry is returned as null without
        // touching storage, and entries modified by the user never expire here. Example: with a
        // 1-hour window, an unmodified entry stamped 2 hours ago yields null. When removeIfExpired
        // is set, it is also deleted from memory and ZalviDorDao.
        String normalizedNumber = number.getNumber();
        if (!TextUtils.isEmpty(normalizedNumber)) {
            ZalviDorEntry reverseInfo = zalviDorInfos.get(normalizedNumber);
            if (reverseInfo == null || (reverseInfo.getTimestamp() >= (System.currentTimeMillis() - cacheRelevantTime) || reverseInfo.hasBeenModifiedByUser())) {
                return reverseInfo;
            } else if (removeIfExpired) {
                removeZalviDorInfo(number);
            }
        }
        return null;
    }

    /**
     * A SpamStatus is considered valid if we fetched it no more than {@code cacheValidity} ms ago.
     */
    private SpamStatus getSpamStatus(PhoneNumber number, long cacheValidity, boolean removeIfExpired) {
        // Only the map read holds the instance lock; the freshness checks run outside it.
        String normalizedNumber = number.getNumber();
        if (TextUtils.isEmpty(normalizedNumber)) {
            return null;
        }
        SpamStatus spamStatus;
        synchronized (this) {
            spamStatus = spamStatuses.get(normalizedNumber);
        }
        if (spamStatus == null) {
            // With no cached status, the top spam list is tried with its 61-day window, and any
            // hit is stored through setSpamStatus.
            return getSpamStatusFromTopList(number);
        }
        // User-chosen statuses are judged against the spam-done-by-user time from DiallerTimers,
        // so cacheValidity has no effect on them. In both branches the comparison is strict: a
        // status exactly as old as the window counts as expired, and with removeIfExpired set it
        // is deleted from memory and SpamStatusDao.
        if (spamStatus.userChoice) {
            boolean isCacheRelevant = (System.currentTimeMillis() - DiallerTimers.getInstance().getSpamDoneByUserRelevantTime()) < spamStatus.lastUpdateTime;
            if (isCacheRelevant) {
                return spamStatus;
            }
            if (removeIfExpired) {
                removeSpamStatus(number);
            }
        } else if ((System.currentTimeMillis() - cacheValidity) < spamStatus.lastUpdateTime) {
            return spamStatus;
        } else if (removeIfExpired) {
            removeSpamStatus(number);
        }
        return null;
    }

    /**
     * Below Android N there is no locked user state to wait for, so storage counts as unlocked;
     * from N on, UserManager.isUserUnlocked decides.
     */
    @SuppressLint("NewApi")
    private static boolean isStorageUnlocked(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || ((UserManager) context.getSystemService(Context.USER_SERVICE)).isUserUnlocked();
    }

    /**
     * Callbacks run synchronously on the thread that made the change.
     */
    private void notifyListeners() {
        for (CacheListener listener : listeners) {
            listener.onCacheChanged();
        }
    }

    /**
     * Stores the given zalviDorInfo for the given number, in the local cache.
     * Fire a change notification.
     */
    public void putZalviDorInfo(PhoneNumber number, ZalviDorEntry zalviDorEntry) {
        // Also records the change in zalviDorRecords. A null key is skipped, but an empty
        // one is stored. Nothing is written to the database here.
        String normalizedNumber = number.getNumber();
        if (normalizedNumber != null) {
            zalviDorInfos.put(normalizedNumber, zalviDorEntry);
            ZalviDorChange change = new ZalviDorChange(number, zalviDorEntry);
            zalviDorRecords.put(normalizedNumber, change);
            notifyListeners();
        }
    }

    /**
     * Clears only the fetched entry. A matching local change in zalviDorRecords stays, so
     * getCachedZalviDorInfo can still return it.
     */
    public synchronized void removeZalviDorInfo(PhoneNumber number) {
        String normalizedNumber = number.getNumber();
        if (!TextUtils.isEmpty(normalizedNumber)) {
            zalviDorInfos.remove(normalizedNumber);
            ZalviDorDao.getInstance().remove(context, number);
        }
    }

    /**
     * Internal use only: call removeSpamReview or removeSpamReviewAsynchronously instead.
     */
    synchronized void removeSpamStatus(PhoneNumber number) {
        // Clears memory and SpamStatusDao without notifying listeners; removeSpamReview adds the
        // notification.
        String normalizedNumber = number.getNumber();
        if (!TextUtils.isEmpty(normalizedNumber)) {
            spamStatuses.remove(normalizedNumber);
            SpamStatusDao.getInstance().remove(context, number);
        }
    }

    /**
     * local use only (ie: you don't want to send report to server)
     * if you want to send report to server, {@link #removeSpamReviewAsynchronously}
     */
    public void removeSpamReview(PhoneNumber number) {
        String normalizedNumber = number.getNumber();

        // Only null is rejected, not emptiness, so an empty number still notifies listeners even
        // though removeSpamStatus does nothing for it.
        if (normalizedNumber != null) {
            removeSpamStatus(number);
            notifyListeners();
        }
    }

    /**
     * @param listener the listener that will receive review result
     */
    public void removeSpamReviewAsynchronously(boolean canAskServer, PhoneNumber number, DataListener listener, SimInfo simInfo, String userInputKey) {
        // The local removal on this same singleton always happens first, whether or not the server
        // is asked.
        NumberInfoCache.getInstance(context).removeSpamReview(number);

        // When offline, the listener gets null at once; otherwise it is handed to
        // MultiserviceRequests along with the report removal.
        if (!canAskServer) {
            if (listener !=  null) {
                listener.onData(null);
            }
            return;
        }
        MultiserviceRequests.removeSpamReport(context, number, simInfo, listener, userInputKey);
    }

    /**
     * Only the local-change map is emptied; fetched entries and the databases are left as they
     * are.
     */
    public synchronized void clearCachedRecords() {
        zalviDorRecords.clear();
        logZalviDorRecords();
    }

    /**
     * Stores the given premiumNumberInfo for the given number, in the local cache.
     */
    public void setPremiumNumberInfo(PhoneNumber number, PremiumNumberInfo premiumNumberInfo) {
        // Changes memory only, so nothing is written to PremiumNumberDatabase. An empty but
        // non-null number string is stored as a key.
        String normalizedNumber = number.getNumber();
        if (normalizedNumber != null) {
            premiumNumberInfos.put(normalizedNumber, premiumNumberInfo);
            notifyListeners();
        }
    }

    /**
     * Stores the given spamStatus for the given number, in the local cache.
     */
    public void setSpamStatus(PhoneNumber number, SpamStatus spamStatus) {
        // Listeners are notified after the lock is released.
        String normalizedNumber = number.getNumber();
        if (normalizedNumber != null) {
            synchronized (this) {
                spamStatuses.put(normalizedNumber, spamStatus);
            }
            notifyListeners();
        }
    }

    /**
     * The top list applies only if it was refreshed less than timeBeforeApply ms ago. The
     * resulting status carries the list's update time, not the current time, so its cache age
     * equals the list's age. Example: a list updated 10 days ago passes the 61-day check, and the
     * stored status is treated as 10 days old by later freshness checks.
     */
    public SpamStatus tryGetSpamStatusFromTopList(PhoneNumber number, long timeBeforeApply) {
        TopSpamListPreferences prefs = TopSpamListPreferences.getInstance();
        long lastUpdateTime = prefs.getLastUpdateTime();
        if ((System.currentTimeMillis() - timeBeforeApply) < lastUpdateTime) {
            SpamTypeEnum spamType = prefs.getSpamType(context, number);
            if (spamType != null) {
                SpamStatus status = new SpamStatus(spamType, lastUpdateTime);
                // Storing the hit means later lookups find it in spamStatuses without reading the
                // list again.
                setSpamStatus(number, status);
                return status;
            }
        }
        return null;
    }

    public void getPremiumNumberInfoAsynchronously(boolean canAskServer, PhoneNumber number, PremiumNumberListener premiumNumberListener, SimInfo simInfo, boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        // number.getNormalizedNumber() can be null, and premium number will not be fetched.
        if (TextUtils.isEmpty(number.getNormalizedNumber())) {
            // With an empty normalized number, the listener is never called.
            return;
        }

        if (!canAskServer) {
            // When offline, the answer uses the relevance window, drops expired entries, and
            // returns null for entries not flagged premium.
            premiumNumberListener.onPremiumNumberInfo(getValidPremiumNumberInfo(number));
        } else {
            // When online, the database validity window applies and nothing is removed. On a miss,
            // the listener is handed to the network request.
            PremiumNumberInfo premiumNumberInfo = getPremiumNumberInfo(number, DiallerTimers.getInstance().getPremiumDbCacheValidity(), false);
            if (premiumNumberInfo == null) {
                MultiserviceRequests.fetchPremiumNumber(context, number, premiumNumberListener, simInfo, noRetry, onlyFetchIfCacheHasExpired);
            } else {
                // Special numbers provide no info.
                if(premiumNumberInfo.isSpecial) {
                    premiumNumberListener.onPremiumNumberInfo(null);
                } else {
                    premiumNumberListener.onPremiumNumberInfo(premiumNumberInfo);
                }
            }
        }
    }

    public PremiumNumberInfo getPremiumNumberInfoSynchronously(boolean canAskServer, PhoneNumber number, SimInfo simInfo, boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        // number.getNormalizedNumber() can be null, and premium number will not be fetched.
        String normalizedNumber = number.getNormalizedNumber();
        if (TextUtils.isEmpty(normalizedNumber)) {
            return null;
        }
        PremiumNumberInfo premiumNumberInfo = null;
        if (!canAskServer) {
            return getValidPremiumNumberInfo(number);
        } else {
            premiumNumberInfo = getPremiumNumberInfo(number, DiallerTimers.getInstance().getPremiumDbCacheValidity(), false);
            if (premiumNumberInfo == null) {
                // A miss fetches only this number. The reply's entry for it, or null if absent, is
                // returned without this method storing it.
                Map<String, PremiumNumberInfo> fetchedPremiums = PremiumServerClient.fetchPremiumNumberInfos(context, new String[]{normalizedNumber}, simInfo, noRetry, onlyFetchIfCacheHasExpired).infos;
                return fetchedPremiums.get(normalizedNumber);
            } else if(premiumNumberInfo.isSpecial) {
                return null;
            }
        }
        return premiumNumberInfo;
    }

    /**
     * The context parameter shadows the field and is the one passed to ZalviDorManager. Offline
     * answers come from getCachedZalviDorInfo, which also consults local changes.
     */
    public ZalviDorEntry getZalviDorInfoSynchronously(boolean canAskServer, Context context, PhoneNumber number, SimInfo simInfo, boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        if(!canAskServer) {
            return getCachedZalviDorInfo(number);
        }

        DiallerTimers timers = DiallerTimers.getInstance();

        // The first lookup uses the cache-validity window and removes nothing, and a user-modified
        // entry always passes it.
        ZalviDorEntry cachedZalviDorEntry = getFreshZalviDorInfo(number, timers.getZalviDorCacheValidity(), false);
        if (cachedZalviDorEntry == null) {
            ZalviDorEntry entry = ZalviDorManager.getInstance(context).fetchZalviDorInfo(context, number, simInfo, noRetry, onlyFetchIfCacheHasExpired);
            if (entry == null) {
                // Fall back to an older cached value when nothing was fetched.
                cachedZalviDorEntry = getFreshZalviDorInfo(number, timers.getZalviDorRelevantTime(), false);
            } else {
                cachedZalviDorEntry = entry;
            }
        }

        return cachedZalviDorEntry;
    }

    public void getFreshSpamStatusAsynchronously(boolean canAskServer, PhoneNumber number, DataListener spamStatusListener, SimInfo simInfo, boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        // number.getNormalizedNumber() can be null, and spam status will not be fetched.
        String normalizedNumber = number.getNormalizedNumber();
        if (TextUtils.isEmpty(normalizedNumber)) {
            return;
        }

        // When offline, the cache lookup uses the relevance window and removes expired statuses.
        if (!canAskServer) {
            if (spamStatusListener != null) {
                spamStatusListener.onData(getSpamStatusFromCache(number));
            }
        } else {
            // The shorter of the database validity and the auto-block validity is used. Example:
            // with 7 days and 1 day, a status cached 2 days ago is too old, so a fetch is made.
            SpamStatus spamStatus = getSpamStatus(number, Math.min(DiallerTimers.getInstance().getSpamDbCacheValidity(), DiallerTimers.getInstance().getSpamBlockAutoValidity()), false);
            // If no spam info, an error or an offline status is cached,
            // then we fetch from Server, otherwise return the cached one.
            if (spamStatus == null || spamStatus.error || spamStatus.hasOfflineStatus()) {
                // The listener, which may be null, is passed on to the request unchecked.
                MultiserviceRequests.fetchSpamStatus(context, number, spamStatusListener, simInfo, noRetry, onlyFetchIfCacheHasExpired);
            } else {
                if (spamStatusListener != null) {
                    spamStatusListener.onData(spamStatus);
                }
            }
        }
    }

    public SpamStatus getFreshSpamStatusSynchronously(boolean canAskServer, PhoneNumber number, SimInfo simInfo, boolean noRetry, boolean onlyFetchIfCacheHasExpired) {
        // number.getNormalizedNumber() can be null, and spam status will not be fetched.
        String normalizedNumber = number.getNormalizedNumber();
        if (TextUtils.isEmpty(normalizedNumber)) {
            return null;
        }

        if (!canAskServer) {
            return getSpamStatusFromCache(number);
        } else {
            // Without retries, a one day old value is accepted.
            long cacheValidity = noRetry ? 24 * 60 * 60 * 1000L : DiallerTimers.getInstance().getSpamDbCacheValidity();
            SpamStatus spamStatus = getSpamStatus(number, cacheValidity, false);
            // Here an offline status is refetched only when it was not a user choice, whereas the
            // asynchronous variant checks hasOfflineStatus() regardless of user choice.
            if (spamStatus == null || spamStatus.error || (spamStatus.offLineStatus != null && !spamStatus.userChoice)) {
                Map<String, SpamStatus> fetchedSpams = SpamServerClient.fetchSpamStatuses(context, new String[]{normalizedNumber}, simInfo, noRetry, onlyFetchIfCacheHasExpired);
                // A number that the server's reply leaves out gets the fallback status.
                return fetchedSpams.get(normalizedNumber);
            } else {
                return spamStatus;
            }
        }
    }

    /**
     * The whole lookup and parse runs under the instance lock. Each distinct raw string is parsed
     * once, and later calls return the same PhoneNumber object whether or not the number was
     * valid.
     */
    public PhoneNumber parseNumber(String number) {
        synchronized (this) {
            PhoneNumber normalizedNumber = normalizedNumbers.get(number);
            if (!normalizedNumbers.containsKey(number) || normalizedNumber == null) {
                String pre = "";
                // When an anonymous service exists, its CLIR prefix is removed before parsing, so
                // with prefix "#31#" the input "#31#0123" is parsed as "0123". With no service,
                // pre stays empty, startsWith("") matches, and substring(0) leaves the number
                // unchanged.
                AnonymousServiceConfig anonymousServiceConfig = MultiServiceManager.getInstance().anonymousService;
                if (anonymousServiceConfig != null) {
                    pre = anonymousServiceConfig.getClirPrefix();
                }
                String extractedNumber = PhoneNumberUtils.stripSeparators(PhoneNumberFormatUtils.extractPhoneNumber(number != null && number.startsWith(pre) ? number.substring(pre.length()) : number));
                String isoCountryCode = getCountryIso();
                if (!TextUtils.isEmpty(extractedNumber)) {
                    try {
                        PhoneNumberFormatter phoneUtil = PhoneNumberFormatter.getInstance();
                        // The current country ISO is the default region, so input in national
                        // format resolves against that country.
                        Phonenumber.PhoneNumber numberProto = phoneUtil.parse(extractedNumber, isoCountryCode);

                        if (phoneUtil.isValidNumber(numberProto)) {
                            PhoneNumber result;
                            // Valid numbers are keyed in E.164 form, whatever form they were
                            // typed in. "+33" numbers get region "FR", others the current
                            // country ISO.
                            if (number != null && number.startsWith("+33")) {
                                result =
                                        new PhoneNumber(phoneUtil.formatNumber(numberProto, PhoneNumberFormat.E164), "FR");
                            } else {
                                result = new PhoneNumber(phoneUtil.formatNumber(numberProto, PhoneNumberFormat.E164), isoCountryCode);
                            }
                            normalizedNumbers.put(number, result);
                            return result;
                        }

                        // Not a valid phone number, just strip separators.
                    } catch (NumberParseException unused) {
                    } catch (RuntimeException unused) {
                    }
                } else if (extractedNumber == null) {
                    // A null extraction becomes an empty string so the PhoneNumber always receives
                    // a non-null value.
                    extractedNumber = "";
                }

                // Invalid, unparsable or empty input is kept as the separator-stripped string with
                // the current country ISO, and it is cached like valid results.
                PhoneNumber ret = new PhoneNumber(extractedNumber, isoCountryCode);

                normalizedNumbers.put(number, ret);
                return ret;
            } else {
                return normalizedNumber;
            }
        }
    }
    /**
     * Return a PremiumNumberInfo for the given number, if it's present in the local cache, if it's not obsolete, and if it's
     * flagged as premium.
     */
    public PremiumNumberInfo getValidPremiumNumberInfo(PhoneNumber number) {
        // Uses the relevance window and removes expired entries from memory and the database. A
        // fresh entry not flagged premium yields null but stays cached.
        if (!TextUtils.isEmpty(number.getNumber())) {
            PremiumNumberInfo premiumNumberInfo = getPremiumNumberInfo(number, DiallerTimers.getInstance().getPremiumNumberRelevantTime(), true);
            if (premiumNumberInfo != null && !premiumNumberInfo.isPremium) {
                premiumNumberInfo = null;
            }
            return premiumNumberInfo;
        } else {
            return null;
        }
    }

    public ZalviDorEntry getCachedZalviDorInfo(PhoneNumber number) {
        String normalizedNumber = number.getNumber();
        if (!TextUtils.isEmpty(normalizedNumber)) {
            // Fresh entries are only looked up while the reverse directory service is enabled.
            AbstractServiceConfig zalviDorService = MultiServiceManager.getInstance().zalviDorService;
            boolean useFreshEntries = zalviDorService != null && zalviDorService.isEnabled();

            // Expired fetched entries are removed only while the service is enabled; otherwise the
            // fetched map is not read at all.
            ZalviDorEntry zalviDorEntry = useFreshEntries ?
                getFreshZalviDorInfo(number, DiallerTimers.getInstance().getZalviDorRelevantTime(), true) : null;

            // Entries without a name are dropped.
            if (zalviDorEntry != null) {
                if ((zalviDorEntry != null) && (TextUtils.isEmpty(zalviDorEntry.getName()))) {
                    zalviDorEntry = null;
                }
            }

            if (zalviDorEntry == null) {
                // The fallback is the locally changed record for this number, which gets no
                // freshness check; a record without a name also yields null.
                zalviDorEntry = zalviDorRecords.get(normalizedNumber);
                if ((zalviDorEntry != null) && (TextUtils.isEmpty(zalviDorEntry.getName()))) {
                    return null;
                }
            }
            return zalviDorEntry;
        } else {
            return null;
        }
    }

    /**
     * Return a SpamStatus from the local cache, for the given number, or null if no SpamStatus was present locally or if
     * it is obsolete.
     */
    public SpamStatus getSpamStatusFromCache(PhoneNumber number) {
        // Uses the relevance window and removes expired statuses; a number with no cached status
        // is looked up in the top spam list.
        if (!TextUtils.isEmpty(number.getNumber())) {
            return getSpamStatus(number, DiallerTimers.getInstance().getSpamRelevantTime(), true);
        } else {
            return null;
        }
    }

    public SpamStatus getSpamStatusFromTopList(PhoneNumber number) {
        // 61 days
        return tryGetSpamStatusFromTopList(number, 5270400000L);
    }

    /**
     * Reads the maps without the lock and ignores age, so an expired entry still counts. Local
     * changes in zalviDorRecords are not checked.
     */
    public boolean hasCachedEntry(PhoneNumber queriedNumber) {
        String normalizedNumber = queriedNumber.getNumber();
        return premiumNumberInfos.get(normalizedNumber) != null || spamStatuses.get(normalizedNumber) != null
                || zalviDorInfos.get(normalizedNumber) != null;
    }

    /**
     * The task gets this instance and the application context, and the flag is set only after
     * execute returns.
     */
    public void loadFromDatabase() {
        if(!fetchStarted) {
            new CacheLoadTask(this, context).execute();
            fetchStarted = true;
        }
    }

    /**
     * Replaces every local change with the rows of LocalZalviDorTable, read through the app-wide
     * context, then notifies listeners.
     */
    public void reloadZalviDorRecords() {
        zalviDorRecords.clear();
        zalviDorRecords.putAll( LocalZalviDorTable.getAll(DialerApp.getInstance().getContext()));

        notifyListeners();
    }

    public void logZalviDorRecords() {
        for(Map.Entry<String,ZalviDorChange> entry : zalviDorRecords.entrySet()) {
            if (entry.getKey() != null) {
                new StringBuilder().append(entry.getKey()).append(" - ").append(entry.getKey()).append(" ").append(entry.getValue());
            }
        }
    }

    public void addListener(CacheListener updateListener) {
        // Duplicates are kept, so a listener added twice is called twice.
        listeners.add(updateListener);
    }

    public void removeListener(CacheListener updateListener) {
        listeners.remove(updateListener);
    }

    /**
     * Returns the internal map itself, not a copy. Writes through it bypass setSpamStatus, so no
     * listener is notified.
     */
    public Map<String, SpamStatus> getSpamStatuses() {
        return spamStatuses;
    }

    /**
     * These static accessors give package code the live internal maps of a given cache.
     */
    static Map<String, PremiumNumberInfo> getPremiumNumberInfoMap(NumberInfoCache cache) {
        return cache.premiumNumberInfos;
    }

    static Map<String, ZalviDorEntry> getZalviDorInfoMap(NumberInfoCache cache) {
        return cache.zalviDorInfos;
    }

    static Map<String, SpamStatus> getSpamStatusMapOf(NumberInfoCache cache) {
        return cache.spamStatuses;
    }

    static String getTag() {
        return TAG;
    }
}
