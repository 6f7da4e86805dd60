package externalprofile;

import android.content.Context;

import com.orange.phone.database.ExternalProfileStore;
import com.orange.phone.util.BlockedNumberCache;

/**
 * Persists an {@link ExternalProfileInfo} instance in the in-memory cache and in the
 * app's local storage.
 * <p>
 * All methods are static; the class is not intended to be instantiated.
 */
public class ExternalProfileSaver {

    /**
     * Stores {@code profileInfo} through both paths:
     * <ol>
     *   <li>Updates {@link BlockedNumberCache} in memory.</li>
     *   <li>Persists it through {@link ExternalProfileStore}.</li>
     * </ol>
     *
     * @param context   non-null context
     * @param profileInfo   the profile to save
     */
    public static void saveInfo(Context context, ExternalProfileInfo profileInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("saveExternalProfileInfo  ").append(profileInfo);
        // The cache is updated before storage, both with the same instance, so an exception from
        // saveProfile leaves the cache entry in place.
        BlockedNumberCache.getInstance().putProfileInfo(profileInfo);
        ExternalProfileStore.getInstance().saveProfile(context, profileInfo);
    }

}
