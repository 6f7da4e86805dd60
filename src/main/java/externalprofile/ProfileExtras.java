package externalprofile;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import caller.photo.ContactLookupHelper;

/**
 * Helper class to put external profile values in a bundle.
 */
public class ProfileExtras {

    /**
     * Stores false when contactUri is null, so the directory check never receives a null URI.
     */
    public static void putExchangeDirectoryExtra(Context context, Uri contactUri, Bundle extras) {
        extras.putBoolean("external_profile_orange_exchange", contactUri != null && ContactLookupHelper.isDirectoryAccessible(context, contactUri));
    }

}
