/*
 * Gives the app typed, cached access to per-sphere settings stored through the sphere content
 * provider. One process-wide instance, built from the application context, reads each key once
 * through readValue and keeps the parsed value in a map; setters write through the resolver and
 * refresh the map only when a row was updated. When the user is not unlocked the resolver stays
 * null, so reads come from SphereSettingsDefaults and writes change nothing. Keys are a fixed
 * prefix plus a sphere name, as in the defaults.
 */
package com.orange.phone.sphere.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.sphere.StringIds;
import com.orange.phone.util.CursorUtils;
import com.orange.phone.util.UserUnlockUtils;

import java.util.HashMap;
import java.util.Map;

public class SphereSettings {

    @SuppressLint("StaticFieldLeak")
    private static volatile SphereSettings instance;

    private final Context context;

    private ContentResolver resolver;

    /**
     * Key to last read or written value, typed Integer, Long or String depending on which accessor
     * stored it.
     */
    private final Map cache;

    private SphereSettings(Context context) {
        this.context = context;
        this.cache = new HashMap();
        // The resolver is assigned only here, so an instance built while the user is locked keeps
        // reading defaults and dropping writes.
        if (!UserUnlockUtils.isUserUnlocked(context)) {
            return;
        }
        this.resolver = context.getContentResolver();
        initDefaults(context);
    }

    private int updateValue(String key, String value) {
        if (!hasResolver()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("value", value);
        try {
            // Returns the count of rows changed; an IllegalArgumentException, which the provider
            // throws for an unmatched URI, becomes 0 so the caller leaves the cache untouched.
            return this.resolver.update(SphereSettingsDefaults.getSettingsUri(this.context), values, "key=?", new String[]{key});
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private Integer getInt(String key) {
        Integer value = (Integer) this.cache.get(key);
        if (value == null) {
            // A key missing from the defaults reads as the string "null" in the fallback path,
            // which parseInt rejects with NumberFormatException.
            value = Integer.parseInt(readValue(key));
            this.cache.put(key, value);
        }
        return value;
    }

    private Long getLong(String key) {
        Long value = (Long) this.cache.get(key);
        if (value == null) {
            value = Long.parseLong(readValue(key));
            this.cache.put(key, value);
        }
        return value;
    }

    private String getString(String key) {
        String value = (String) this.cache.get(key);
        // The containsKey check lets a stored null be cached, so a key whose value is null is not
        // queried again.
        if (value == null && !this.cache.containsKey(key)) {
            value = readValue(key);
            this.cache.put(key, value);
        }
        return value;
    }

    private void putInt(String key, Integer value) {
        // The cache changes only after the provider reports an updated row, so a failed or
        // locked-state write never caches a value the database lacks.
        if (updateValue(key, value.toString()) != 0) {
            this.cache.put(key, value);
        }
    }

    private void putLong(String key, Long value) {
        if (updateValue(key, value.toString()) != 0) {
            this.cache.put(key, value);
        }
    }

    private void putString(String key, String value) {
        if (updateValue(key, value) != 0) {
            this.cache.put(key, value);
        }
    }

    private boolean hasResolver() {
        return this.resolver != null;
    }

    public static SphereSettings getInstance(Context context) {
        // Double-checked locking on the volatile field: the unlocked read serves the common case
        // and the locked re-check stops two threads building separate instances.
        if (instance != null) {
            return instance;
        }
        synchronized (SphereSettings.class) {
            if (instance == null) {
                instance = new SphereSettings(context.getApplicationContext());
            }
        }
        return instance;
    }

    private void initDefaults(Context context) {
        // An empty name, the seeded default, is replaced by the localized default sphere name on
        // the first unlocked construction.
        if (!hasName("default")) {
            setName("default", context.getString(StringIds.defaultSphereName));
        }
    }

    public int getColor(String sphere) {
        return getInt("sphere_color_" + sphere);
    }

    public String getSphere() {
        return getString("sphere");
    }

    public int getCurrentThemeId(String sphere) {
        return getInt("sphere_current_themeId_" + sphere);
    }

    public long getDndEndTime(String sphere) {
        return getLong("sphere_dnd_end_time_" + sphere);
    }

    public int getEmbeddedThemeId(String sphere) {
        return getInt("sphere_embedded_themeId_" + sphere);
    }

    public CallLogFilterId getFilteredCallLogType(String sphere) {
        return CallLogFilterId.fromValue(getInt("sphere_filtered_call_log_type_" + sphere));
    }

    public String getFilteredGroup(String sphere) {
        return getString("sphere_filtered_group_" + sphere);
    }

    private String readValue(String key) {
        if (!hasResolver()) {
            return String.valueOf(SphereSettingsDefaults.defaults.get(key));
        }
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(SphereSettingsDefaults.getSettingsUri(this.context), null, "key=?", new String[]{key}, null);
            // Without a cursor the default is returned, but a key with no row is an error rather
            // than a fallback.
            if (cursor == null) {
                return String.valueOf(SphereSettingsDefaults.defaults.get(key));
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("value"));
            }
            throw new IllegalArgumentException("Illegal setting key:" + key);
        } finally {
            CursorUtils.closeCursorQuietly(cursor);
        }
    }

    public String getName(String sphere) {
        return getString("sphere_name_" + sphere);
    }

    public boolean hasName(String sphere) {
        return !getName(sphere).equals("");
    }

    public boolean isDndEnabled(String sphere) {
        // setDndStatus stores 1 or 0; any non-zero value counts as enabled.
        return getInt("sphere_dnd_status_" + sphere) != 0;
    }

    public void setColor(String sphere, int colorResId) {
        putInt("sphere_color_" + sphere, colorResId);
    }

    public void setSphere(String sphere) {
        putString("sphere", sphere);
    }

    public void setCurrentThemeId(String sphere, int themeId) {
        putInt("sphere_current_themeId_" + sphere, themeId);
    }

    public void setDndStatus(String sphere, Boolean status) {
        putInt("sphere_dnd_status_" + sphere, status ? 1 : 0);
    }

    public void setDndEndTime(String sphere, Long time) {
        putLong("sphere_dnd_end_time_" + sphere, time);
    }

    public void setEmbeddedThemeId(String sphere, int themeId) {
        putInt("sphere_embedded_themeId_" + sphere, themeId);
    }

    public void setFilteredCallLogType(String sphere, CallLogFilterId typeId) {
        putInt("sphere_filtered_call_log_type_" + sphere, typeId.getValue());
    }

    public void setFilteredGroup(String sphere, String groupName) {
        putString("sphere_filtered_group_" + sphere, groupName);
    }

    public void setName(String sphere, String value) {
        putString("sphere_name_" + sphere, value);
    }
}
