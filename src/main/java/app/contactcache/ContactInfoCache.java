package app.contactcache;

import android.os.Handler;
import android.text.TextUtils;

import caller.photo.ContactLookupHelper;
import com.orange.phone.calllog.CallLogContactMapper;
import com.orange.phone.contact.ContactInfo;
import lookup.ContactLookupContext;

import java.util.LinkedList;

/**
 * Cache of contact info objects, filled by a background query thread.
 */

public class ContactInfoCache {

    /**
     * LruCache counts entries here, so at most 100 keys stay cached.
     */
    private static final int CACHE_SIZE = 100;
    /** Delay before the query thread is started by {@link #scheduleStart()} */
    private static final int QUERY_THREAD_DELAY_MS = 1000;
    private static final int MSG_SCHEDULE_QUEUE_THREAD = 2;

    private GenerationalLruCache cache;
    /**
     * Handler() binds to the looper of the constructing thread, so that thread needs one, and
     * listener callbacks arrive on it.
     */
    private Handler handler = new CacheHandler(this);
    private OnContactInfoChangedListener listener;
    private QueryThread queryThread;
    private volatile boolean disabled = false;
    final private LinkedList queue;

    public ContactInfoCache(OnContactInfoChangedListener listener) {
        this.listener = listener;
        queue = new LinkedList();
        cache = GenerationalLruCache.create(CACHE_SIZE);
    }

    /**
     * Only lookup key, number type and account type are compared. Infos differing in other fields
     * still count as the same.
     */
    private boolean isSameContact(ContactInfo info, ContactInfo other) {
        if (TextUtils.equals(info.getLookupKey(), other.getLookupKey()) &&
                info.numberType == other.numberType &&
                TextUtils.equals(info.accountType, other.accountType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Duplicates are found with QueryRequest.equals. notifyAll wakes a query thread waiting on the
     * queue.
     */
    private void enqueue(String number, String info, ContactInfo i, boolean startQuery) {
        QueryRequest r = new QueryRequest(number, info, i);
        synchronized (queue) {
            // Add only if the same request is not already queued.
            if (!queue.contains(r)) {
                queue.add(r);
                queue.notifyAll();
            }
        }
        if (startQuery) {
            startQueryThread();
        }
    }

    /**
     * Looks up the contact, stores it in the cache and updates the call log.
     * Returns whether the cached contact info changed.
     */
    private boolean refreshContact(String callingPackage, String number, ContactInfo info) {
        // An empty country is looked up in the default one; the cache key and the call log update
        // keep the given one, as the cached placeholder and the call's row hold it.
        String countryIso = number;
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = ContactLookupContext.getCountryIso();
        }

        ContactInfo newInfo = ContactLookupHelper.lookupContactInfo(callingPackage, countryIso);
        // With no result the placeholder stays cached and no change is reported.
        if (newInfo == null) {
            return false;
        }

        CacheKey key = new CacheKey(callingPackage, number);
        ContactInfo currentContactInfo = (ContactInfo)cache.get(key);
        // A placeholder counts as changed only when the new info has nonzero priority. Placeholder
        // with priority 0 gives false; with priority 1 it gives true unless the infos are equal.
        boolean contactChanged = (currentContactInfo != ContactInfo.EMPTY || newInfo.priority != 0) && !newInfo.equals(currentContactInfo);
        cache.put(key, newInfo);

        CallLogContactMapper.updateCallLog(callingPackage, number, newInfo, info);

        return contactChanged;
    }

    /**
     * Starts the query thread unless the cache is disabled or the thread is already running.
     */
    private synchronized void startQueryThread() {
        if (disabled) {
            return;
        }

        if (queryThread != null) {
            return;
        }
        queryThread = new QueryThread(this);
        queryThread.setPriority(Thread.MIN_PRIORITY);

        queryThread.start();
    }

    private synchronized void stopQueryThread() {
        // Drops any pending delayed start so it cannot restart the thread after this stop.
        handler.removeMessages(MSG_SCHEDULE_QUEUE_THREAD);
        if (queryThread != null) {
            queryThread.requestStop();
            // The interrupt ends the one-second wait at once. Clearing the field lets a later
            // start create a new thread.
            queryThread.interrupt();
            queryThread = null;
        }
    }

    /**
     * Returns the cached {@link ContactInfo} for the number, or the given info if nothing
     * usable is cached yet. Queues a lookup when the entry is missing, stale or differs.
     */
    public ContactInfo getContactInfo(String callingPackage, String number, ContactInfo info) {
        CacheKey key = new CacheKey(callingPackage, number);
        CacheEntry entry = cache.getEntry(key);

        ContactInfo content = (entry == null) ? null : (ContactInfo)entry.getValue();

        // The placeholder keeps later calls from queuing the same key as new.
        if (entry == null) {
            // Cache a placeholder until the contact is looked up.
            cache.put(key, ContactInfo.EMPTY);
            // Queue it and start the query thread if needed.
            enqueue(callingPackage, number, info, true);
        } else {
            // Stale and differing entries are queued without starting the thread. They are handled
            // only if it is running or started later.
            if (entry.isStale()) {
                // Put it in the work queue, but don't reschedule the thread to run
                enqueue(callingPackage, number, info, false);
            } else if (!isSameContact(info, content)) {
                // The cached entry differs from the given info, so look it up again.
                enqueue(callingPackage, number, info, false);
            }
            // While only the placeholder is cached, the caller's own info is returned.
            if (content != ContactInfo.EMPTY) {
                info = content;
            }
        }

        return info;
    }

    /**
     * The entry takes the current generation, so it is not stale until the next clear.
     */
    public void injectContactInfoForTest(String callingPackage, String number, ContactInfo contactInfo) {
        CacheKey key = new CacheKey(callingPackage, number);
        cache.put(key, contactInfo);
    }

    public void clear() {
        // Entries are kept but turn stale, so getContactInfo still returns them while queuing a
        // refresh.
        cache.invalidateAll();
        stopQueryThread();
    }

    /**
     * Schedule the queue handling thread
     */
    public synchronized void scheduleStart() {
        // Start the query thread after a delay if it is not running
        if (queryThread == null) {
            // Repeated calls may post several messages. startQueryThread ignores them while a
            // thread exists.
            handler.sendEmptyMessageDelayed(MSG_SCHEDULE_QUEUE_THREAD, QUERY_THREAD_DELAY_MS);
        }
    }

    /**
     * Package accessors used by CacheHandler and QueryThread.
     */
    static Handler getHandler(ContactInfoCache owner) {
        return owner.handler;
    }

    static OnContactInfoChangedListener getListener(ContactInfoCache owner) {
        return owner.listener;
    }

    static LinkedList getQueue(ContactInfoCache owner) {
        return owner.queue;
    }

    static boolean queryContact(ContactInfoCache owner, String callingPackage, String number, ContactInfo info) {
        return owner.refreshContact(callingPackage, number, info);
    }

    static void startQueryThreadFor(ContactInfoCache owner) {
        owner.startQueryThread();
    }

    /**
     * Only blocks future starts; a thread already running keeps going.
     */
    public void disable() {
        disabled = true;
    }

    public void shutdown() {
        stopQueryThread();
    }
}
