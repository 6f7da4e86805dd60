package app.picture;

import android.content.Context;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

/**
 * Keeps the names that the user gives to callers as their reverse directory entries.
 */
public final class CallPresenter {
    private static CallPresenter instance;
    private final NumberInfoCache cache;

    private CallPresenter(Context context) {
        this.cache = NumberInfoCache.getInstance(context);
    }

    public static synchronized CallPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new CallPresenter(context.getApplicationContext());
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
