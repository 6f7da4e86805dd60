package app.picture;

import android.content.Context;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

/**
 * Keeps the names that the user gives to callers as their reverse directory entries.
 */
public final class CallerNameStore {
    private static CallerNameStore instance;
    private final NumberInfoCache cache;

    private CallerNameStore(Context context) {
        this.cache = NumberInfoCache.getInstance(context);
    }

    public static synchronized CallerNameStore getInstance(Context context) {
        if (instance == null) {
            instance = new CallerNameStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The number's entry takes the name as a user edit; a number without an entry gets a new one.
     */
    public void updateContactName(Context context, String phoneNumber, String name) {
        PhoneNumber number = cache.parseNumber(phoneNumber);
        ZalviDorEntry entry = cache.getCachedZalviDorInfo(number);
        if (entry == null) {
            entry = new ZalviDorEntry();
        }
        entry.updateName(name);
        cache.putZalviDorInfo(number, entry);
    }
}
