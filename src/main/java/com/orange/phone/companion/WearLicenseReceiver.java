/*
 * Supplies the base LicenseReceiver with a list holding one License, whose texts all come from
 * string resources.
 */
package com.orange.phone.companion;

import android.content.Context;
import android.content.res.Resources;

import com.orange.phone.R;
import com.orange.phone.license.License;
import com.orange.phone.license.LicenseReceiver;

import java.util.Collections;
import java.util.List;

/**
 * Adds the licence of the watch companion's library to the legal notices.
 */
public class WearLicenseReceiver extends LicenseReceiver {

    @Override
    protected List getLicenses(Context context) {
        Resources resources = context.getResources();
        // Collections.singletonList is fixed in size, so any attempt to add to or remove from the
        // returned list throws UnsupportedOperationException.
        return Collections.singletonList(new License(resources, R.string.wear_license_title,
                R.string.wear_license_description, R.string.wear_license_url, R.string.wear_license_subtitle,
                R.string.wear_license_footer));
    }
}
