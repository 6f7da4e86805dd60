/*
 * Keeps the search directories in a map keyed by directory id. loadDirectories fills the map from
 * the provider's directory cursor, then adds virtual entries for the enterprise, reverse
 * (1010101L), premium (1010111L) and alias directories. getSearchDirectories reads the map back in
 * a fixed display order, and clear closes each directory's cursor and empties the map. Because
 * entries are put by id, a later entry with the same id replaces an earlier one.
 */
package com.orange.phone.list.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.orange.phone.R;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.picture.PictureLoader;

/**
 * Holds and manages the list of directories used in search (contacts, exchange, reverse, premium).
 * Package-private; only used internally by the search UI classes in this package.
 */
class SearchDirectoryRegistry {

    /**
     * HashMap iteration order is unspecified, so only the explicit lookups in getSearchDirectories
     * give a stable order; the remote directories in the middle of that list come out in map
     * order.
     */
    private final HashMap<Long, SearchDirectory> directories = new HashMap<>();

    /** Releases all directories and clears the list. */
    void clear() {
        // Cursors are closed before the map is emptied, because once the entries are removed their
        // cursors can no longer be reached from here.
        for (SearchDirectory dir : directories.values()) {
            dir.closeCursor();
        }
        directories.clear();
    }

    Long[] getDirectoryIds() {
        Set<Long> keys = directories.keySet();
        Long[] keysArray = new Long[keys.size()];
        keys.toArray(keysArray);

        return keysArray;
    }

    /**
     * Returns the list of search directories to use for querying.
     * Order: alias directories first, local contacts, enterprise (N+), remote (excl. alias, reverse & premium),
     * then the reverse and premium-number directories.
     */
    List<SearchDirectory> getSearchDirectories(Context context) {
        List<SearchDirectory> listDir = new ArrayList<>();

        HashMap<Long, String> aliasList = AliasManager.getInstance().getAliasSettings(context);
        // Alias directories come first, in the order of the alias settings, and only those also
        // present in the map are listed.
        if (!aliasList.isEmpty())
            for (HashMap.Entry<Long, String> entry : aliasList.entrySet()) {
                long key = entry.getKey();
                SearchDirectory aliasDir = directories.get(key);
                if (aliasDir != null) {
                    listDir.add(aliasDir);
                }

            }

        SearchDirectory defaultLocal = directories.get(Long.valueOf(ContactsContract.Directory.DEFAULT));
        if (defaultLocal != null) {
            listDir.add(defaultLocal);
        }

        if (DeviceUtils.isAtLeastNougat()) {
            SearchDirectory enterpriseDir = directories.get(ContactsContract.Directory.ENTERPRISE_DEFAULT);
            if (enterpriseDir != null) {
                listDir.add(enterpriseDir);
            }
        }

        for (SearchDirectory dir : directories.values()) {
            // The id checks hold back the reverse and premium directories so they can be appended
            // last. The local check and the alias check keep entries that were already added above
            // from being listed twice.
            if (!isLocalDirectory(SearchDirectory.readId(dir)) && dir.getId() != 1010111L && dir.getId() != 1010101L && !aliasList.containsKey(dir.getId())) {
                listDir.add(dir);
            }
        }

        SearchDirectory localNumber = getDirectory(1010101L);
        if (localNumber != null) {
            listDir.add(localNumber);
        }

        SearchDirectory premiumNumber = getDirectory(1010111L);
        if (premiumNumber != null) {
            listDir.add(premiumNumber);
        }

        return listDir;
    }

    /**
     * Populates directories list from the directories cursor (provider), and adds virtual directories
     * (enterprise, reverse, premium, alias). Closes the cursor.
     */
    @SuppressLint("NewApi")
    void loadDirectories(Context context, Cursor directoryCursor) {
        if (directoryCursor != null) {
            // add provider directories
            for (directoryCursor.moveToFirst();
                 !directoryCursor.isAfterLast();
                 directoryCursor.moveToNext()) {
                int colDirId = directoryCursor.getColumnIndex(ContactsContract.Directory._ID);
                int colDirType =
                        directoryCursor.getColumnIndex("directoryType");
                int colDirName =
                        directoryCursor.getColumnIndex(ContactsContract.Directory.DISPLAY_NAME);
                long id = directoryCursor.getLong(colDirId);

                String dirType = directoryCursor.getString(colDirType);
                String dirName = directoryCursor.getString(colDirName);
                // Local directories query the plain phone filter URI, and every other provider
                // directory gets its id appended as the directory parameter; for example, id 5
                // yields the filter URI with directory=5.
                Uri uri = isLocalDirectory(id)
                        ? ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI
                        : ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI.buildUpon()
                                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(id))
                                .build();
                directories.put(id, new SearchDirectory(id, dirType, dirName, uri));
            }
            // The cursor is closed here, so the caller must not use it after this call.
            directoryCursor.close();
        }

        // Add enterprise directory if available
        if (DeviceUtils.isAtLeastNougat()) {
            // On Nougat and later the enterprise directory is always added, whatever the provider
            // cursor listed, with a filter URI tied to the enterprise default id.
            Uri uri = ContactsContract.CommonDataKinds.Phone.ENTERPRISE_CONTENT_FILTER_URI.buildUpon()
                    .appendQueryParameter(
                            ContactsContract.DIRECTORY_PARAM_KEY,
                            String.valueOf(ContactsContract.Directory.ENTERPRISE_DEFAULT))
                    .build();
            SearchDirectory enterpriseDir =
                    new SearchDirectory(ContactsContract.Directory.ENTERPRISE_DEFAULT,context.getString(R.string.directory_entreprise_title), null, uri);
            directories.put(ContactsContract.Directory.ENTERPRISE_DEFAULT, enterpriseDir);
        }

        // Add local number (reverse) directory if available
        if (PictureLoader.isAnyZalviDorActive()) {
            // Reverse and premium entries have no URI, because their cursors are filled by their
            // own loaders in SearchLoaderCallbacks.
            SearchDirectory reverseDir =
                    new SearchDirectory(1010101L, context.getString(R.string.directory_reverse_title), null, null);
            directories.put(reverseDir.getId(), reverseDir);
        }

        // Add premium number directory if available
        if (MultiServiceManager.getInstance().premiumNumberService.isEnabled()) {
            SearchDirectory premiumNumberDir = new SearchDirectory(1010111L, context.getString(R.string.directory_reverse_title), null, null);
            directories.put(premiumNumberDir.getId(), premiumNumberDir);

        }

        // Add the call options directories
        if (AliasManager.getInstance().canShowCallOptions()) {
            // Alias entries take the settings key as id and the value as name, and overwrite any
            // provider directory that has the same id.
            HashMap<Long, String> aliasSettings = AliasManager.getInstance().getAliasSettings(context);
            for (Map.Entry<Long, String> entry : aliasSettings.entrySet()) {
                Long key = entry.getKey();
                String value = entry.getValue();
                SearchDirectory aliasDir = new SearchDirectory(key, value, null, null);
                directories.put(key, aliasDir);
            }
        }
    }

    SearchDirectory getDirectory(long directoryId) {
        return directories.get(directoryId);
    }

    /**
     * Before Nougat only the default directory counts as local; from Nougat on the enterprise
     * default counts too, which is why it is excluded from the remote loop in
     * getSearchDirectories.
     */
    boolean isLocalDirectory(long directoryId) {
        if (DeviceUtils.isAtLeastNougat()) {
            return directoryId == ContactsContract.Directory.DEFAULT ||
                directoryId == ContactsContract.Directory.ENTERPRISE_DEFAULT;
        } else {
            return directoryId == ContactsContract.Directory.DEFAULT;
        }
    }
}
