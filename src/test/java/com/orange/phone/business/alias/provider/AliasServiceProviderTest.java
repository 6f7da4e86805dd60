/*
 * Checks the business line's settings provider. A value written through AliasSettings must read
 * back through the ContentResolver with a key selection. A batch holding an update followed by an
 * insert must throw UnsupportedOperationException, and the earlier update must leave no trace.
 */
package com.orange.phone.business.alias.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The business line's settings provider answers key queries, and applies a batch whole or not at
 * all.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasServiceProviderTest {

    /**
     * Returns the value column of the first row matching the key, and try-with-resources closes
     * the cursor. If no row matches, moveToFirst fails and getString throws.
     */
    private static String read(ContentResolver resolver, Uri uri, String key) {
        try (Cursor cursor = resolver.query(uri, null, "key=?", new String[]{key}, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("value"));
        }
    }

    @Test
    public void queriesAnswerStoredValuesAndAFailedBatchChangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri uri = AliasProviderDefaults.buildServiceUri(app);
        AliasSettings.getInstance(app).setSyncCount(3);
        assertEquals("3", read(resolver, uri, "sync_count"));

        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newUpdate(uri).withValue("value", "7")
                .withSelection("key=?", new String[]{"sync_count"}).build());
        batch.add(ContentProviderOperation.newInsert(uri).withValue("key", "other").build());
        try {
            resolver.applyBatch(uri.getAuthority(), batch);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // The value is still 3, not 7, because the update that came first in the batch was not
        // kept once the insert failed.
        assertEquals("3", read(resolver, uri, "sync_count"));
    }
}
