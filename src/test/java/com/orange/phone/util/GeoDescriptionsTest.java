/*
 * Checks that GeoDescriptions caches each number's place name. A lookup made before a locale
 * change is returned again after it, and the German name appears only after
 * clearGeoDescriptionCache. Text that is not a phone number gives null.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeoDescriptionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void describesWhereANumberIsAndKeepsItUntilCleared() {
        // The cache is static, so it is cleared first to keep out entries from other tests.
        GeoDescriptions.clearGeoDescriptionCache();
        assertEquals("Munich", GeoDescriptions.getGeoDescription(app, "+498912345678"));
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("Munich", GeoDescriptions.getGeoDescription(app, "+498912345678"));
        GeoDescriptions.clearGeoDescriptionCache();
        assertEquals("München", GeoDescriptions.getGeoDescription(app, "+498912345678"));
        assertNull(GeoDescriptions.getGeoDescription(app, "abc"));
    }
}
