/*
 * Abstract base class that wraps SharedPreferences for subclasses, which name their file through
 * getPrefsName. The preferences are opened only once the user is unlocked. Until then mPreferences
 * is null, every reader returns the default it was given, and every writer does nothing.
 * initPreferencesIfNeeded opens the preferences later if the user unlocks after the store was
 * built. Most writers use commit, which writes synchronously, while writeString uses apply.
 */
package com.orange.phone.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.phone.util.UserUnlockUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class PreferencesStore {
    /**
     * Null while the user is locked. Every accessor checks it before use.
     */
    protected SharedPreferences mPreferences;

    /**
     * readPreferences calls the abstract getPrefsName from this constructor, so subclasses must
     * not rely on their own instance fields in that method.
     */
    protected PreferencesStore(Context context) {
        if (UserUnlockUtils.isUserUnlocked(context)) {
            mPreferences = readPreferences(context);
        }
    }

    /**
     * Does nothing if the preferences are already open or the user is still locked. Call it after
     * unlock to start reading stored values.
     */
    public void initPreferencesIfNeeded(Context context) {
        if (UserUnlockUtils.isUserUnlocked(context) && mPreferences == null) {
            mPreferences = readPreferences(context);
        }
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        if (mPreferences != null) {
            return mPreferences.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * Integers are stored as a string set, so order is not kept. For example, {"7","3"} comes back
     * as 7 and 3 in set iteration order. A non-numeric entry makes Integer.valueOf throw.
     */
    protected ArrayList readIntArray(String key) {
        if (mPreferences == null) {
            return new ArrayList<>();
        }

        Set<String> idSet = mPreferences.getStringSet(key, null);

        final ArrayList<Integer> result = new ArrayList<>();

        if (idSet != null && !idSet.isEmpty()) {
            for (String id : idSet) {
                result.add(Integer.valueOf(id));
            }
        }

        return result;
    }

    public int readInteger(String key, int defaultValue) {
        if (mPreferences != null) {
            return mPreferences.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    public long readLong(String key, long defaultValue) {
        if (mPreferences != null) {
            return mPreferences.getLong(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * A null name selects the application's default shared preferences. Any other name opens a
     * private file with that name.
     */
    protected SharedPreferences readPreferences(Context context) {
        return getPrefsName() == null ? PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()) :
                context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public String readString(String key, String defaultValue) {
        if (mPreferences != null) {
            return mPreferences.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public Set readStringSet(String key, Set defaultValues) {
        if (mPreferences != null) {
            return mPreferences.getStringSet(key, defaultValues );
        }

        return defaultValues;
    }

    // Remove the specified key from the store
    public void remove(String key) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(key);
            // commit blocks until the change is written, so calling this on the UI thread waits
            // for the disk.
            editor.commit();
        }
    }

    public void writeBoolean(String key, boolean value) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * A null or empty list removes the key instead of storing an empty set. Duplicates collapse:
     * [5, 5, 2] is stored as {"5","2"} and reads back as two values.
     */
    protected void writeIntArray(String key, ArrayList myInts) {
        if (mPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = mPreferences.edit();

        if (myInts != null && myInts.size() > 0) {
            Set<String> idSet = new HashSet<>();

            // Every element must be an Integer. Any other type throws ClassCastException here.
            for (int intValue : (ArrayList<Integer>)myInts) {
                idSet.add(String.valueOf(intValue));
            }

            editor.putStringSet(key, idSet);
        } else {
            editor.remove(key);
        }

        editor.commit();
    }

    public void writeInteger(String key, int value) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void writeLong(String key, long value) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public void writeString(String key, String value) {
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(key, value);
            // apply returns before the write reaches disk, unlike the other writers, which use
            // commit.
            editor.apply();
        }
    }

    public void writeStringSet(String key, Set values) {
        if( mPreferences != null){
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putStringSet(key,values);
            editor.commit();
        }
    }
    /**
     * Returning null selects the default shared preferences in readPreferences.
     */
    abstract protected String getPrefsName();
}
