/*
 * Drives the search loaders and merges their results. Loader id 1 loads the directory list into
 * the registry, ids with bit 0x100 query one provider directory, 4096 and 4097 load the reverse
 * and premium lists, and ids with bit 0x10000 load an alias directory. Each finished load stores
 * its cursor on the matching SearchDirectory and calls showResults, which rebuilds one merged
 * cursor from every directory through buildSearchCursor and swaps it into the fragment. The
 * directory registry is the state shared between the loader callbacks and the merge.
 */
package com.orange.phone.list.search;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.database.ContactsDatabase;
import com.orange.phone.dialpad.T9SearchMatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import directory.DirectoryTypes;
import directory.LocalContactsLoader;
import externalprofile.ExternalProfileQuery;

public class SearchLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final ODRegularSearchFragment fragment;
    /**
     * Filled when the id-1 loader finishes; later loaders and the merge read their directories
     * from it.
     */
    SearchDirectoryRegistry directoryList = new SearchDirectoryRegistry();
    private final boolean includeFlag;

    SearchLoaderCallbacks(ODRegularSearchFragment fragment, boolean includeFlag) {
        this.fragment = fragment;
        this.includeFlag = includeFlag;
    }

    /** Builds the search result cursor from all directories using T9 matching. */
    private Cursor buildSearchCursor() {
        // The matcher is rebuilt on every call from the current query, so each merge re-checks
        // every stored row against the latest text.
        T9SearchMatcher matcher = new T9SearchMatcher(fragment.getQuery(), T9SearchMatcher.DEFAULT_RULES);
        MatrixCursor mc = new MatrixCursor(ODRegularSearchFragment.SEARCH_COLUMNS);

        List<SearchDirectory> listDir = directoryList.getSearchDirectories(fragment.getContext());
        List<String> listNumber = new ArrayList<>();
        // Reverse and premium rows are collected by number in a LinkedHashMap, so they keep
        // insertion order and are appended after all other directories.
        Map<String, ContentValues> listReverseNumber = new LinkedHashMap<>();

        // Records, across the whole directory loop, whether a reverse or premium header has been
        // written yet.
        boolean first = true;
        for (SearchDirectory dir : listDir) {
            long directoryId = dir.getId();
            Cursor c = dir.getCursor();
            if (dir.isLoading()) {
                // add a loading header line
                MatrixCursor.RowBuilder row = mc.newRow();
                // The header row holds -2 in the first column, the directory name in each
                // remaining phone column, then the directory id and a trailing 1 meaning loading.
                // It is written before the cursor check, so a directory still loading shows even
                // without results.
                row.add(-2);
                for (int i = 1; i < ContactsDatabase.PHONE_COLUMNS.length; i++) {
                    row.add(dir.toString());
                }
                row.add(directoryId);
                row.add(1);
            }
            if (c == null || c.isClosed()) {
                continue;
            }
            // walk the cursor
            int pos = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int phIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int labelIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
            int chunkIdx = c.getColumnIndex(ContactsContract.SearchSnippets.SNIPPET);
            // empty values: no pending row
            ContentValues emptyCV = new ContentValues();

            // The position is reset because the same stored cursor is walked again on every merge.
            c.moveToFirst();
            // Comparisons with emptyCV are by reference, so only that exact instance means no row
            // is pending.
            ContentValues currentCV = emptyCV;
            boolean separatorDisplayed = false;
            while (!c.isAfterLast()) {

                String name = c.getString(pos);
                String phone = c.getString(phIdx);
                String label = c.getString(labelIdx);
                String snippet = c.getString(chunkIdx);

                // True when this directory id is one of the alias settings keys; it is looked up
                // again for each row.
                boolean aliasDir = AliasManager.getInstance().getAliasSettings(fragment.getContext()).containsKey(directoryId);

                // skip rows matching neither the name, the number, the snippet nor an alias label
                if (!matcher.matchesPrefix(name)
                    && matcher.matchStoredNumber(phone) == null
                    && snippet == null
                    && !(aliasDir && label != null && matcher.matchesPrefix(label))) {
                    c.moveToNext();
                    continue;
                }
                if (!separatorDisplayed) {
                    // only the first of the reverse and premium directories gets a header
                    if (!dir.isLoading() && (first ||
                        (directoryId != 1010101L &&
                            directoryId != 1010111L))) {
                        // Finished directories get -2 and reverse or premium directories get -3 in
                        // the first column, and the trailing 0 marks a header whose directory is
                        // no longer loading.
                        MatrixCursor.RowBuilder row = mc.newRow();
                        if (directoryId != 1010101L &&
                            directoryId != 1010111L)
                            row.add(-2);
                        else
                            row.add(-3);
                        for (int i = 1; i < ContactsDatabase.PHONE_COLUMNS.length; i++) {
                            row.add(dir.toString());
                        }
                        row.add(dir.getId());
                        row.add(0);
                        if (directoryId == 1010101L ||
                            directoryId == 1010111L) {
                            first = false;
                        }
                    }
                    separatorDisplayed = true;
                }
                if (directoryId != 1010101L &&
                    directoryId != 1010111L) {
                    // Alias rows are added immediately and never stay pending, so the flush after
                    // the loop does not add them twice.
                    if (AliasManager.getInstance().getAliasSettings(fragment.getContext()).containsKey(directoryId)) {
                        ContactsDatabase.getInstance(fragment.getContext()).addRow(rowToValues(c, dir.getId()), mc);
                        // if we're on the last line, reset the currentCV to be sure not to add it a 2nd time at the end
                        if (c.isLast()) {
                            currentCV = emptyCV;
                        }
                    } else {
                        // Only consecutive rows are compared, so rows of one contact collapse into
                        // a single pending row only when the cursor lists them next to each other.
                        Long contactId = currentCV.getAsLong(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        // if it is an identical contact, let the highest priority column win
                        if (contactId != null) {
                            if (contactId.equals(c.getLong(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)))) {
                                ContentValues rowCV = rowToValues(c, dir.getId());
                                Integer isSuperPrimary = rowCV.getAsInteger(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY);
                                // A later row replaces the pending one only when it is the
                                // super-primary number; otherwise the first row seen is kept. For
                                // example, rows A(mobile) then A(work, super-primary) keep the
                                // work number.
                                if (isSuperPrimary != null && isSuperPrimary == 1) {
                                    currentCV = rowCV;
                                }
                            } else {
                                // A new contact id flushes the pending row into the result before
                                // the new row starts.
                                ContactsDatabase.getInstance(fragment.getContext()).addRow(currentCV, mc);
                                currentCV = rowToValues(c, dir.getId());
                            }
                            // Numbers are recorded so that matching reverse or premium rows met
                            // later are dropped as duplicates.
                            listNumber.add(currentCV.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        } else {
                            currentCV = rowToValues(c, dir.getId());
                            listNumber.add(currentCV.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                    }
                } else if (!listNumber.contains(phone)) {
                    // This branch is reached only for reverse or premium rows whose number no
                    // earlier directory has shown.
                    ContentValues cvRev = rowToValues(c, dir.getId());
                    // A reverse row is stored under its number and replaces any earlier entry. A
                    // premium row is stored only when that number has no entry yet, so a reverse
                    // row wins over a premium row for the same number.
                    if (cvRev != emptyCV && directoryId == 1010101L) {
                        listReverseNumber.put(phone, cvRev);
                    } else {
                        if (directoryId == 1010111L) {
                            if (!listReverseNumber.containsKey(phone))
                                listReverseNumber.put(phone, cvRev);
                        }
                    }
                    // Reverse and premium rows leave nothing pending, so the end-of-cursor flush
                    // does not add them to the main rows.
                    currentCV = emptyCV;
                }
                c.moveToNext();
            }

            // manage last line
            if (currentCV != emptyCV) {
                // Flushes the last contact's pending row, which no later change of contact id
                // would have written.
                ContactsDatabase.getInstance(fragment.getContext()).addRow(currentCV, mc);
            }
        }

        // add reverse and premium number results at the end
        for (ContentValues cvApml : listReverseNumber.values()) {
            ContactsDatabase.getInstance(fragment.getContext()).addRow(cvApml, mc);
        }

        return mc;
    }

    /**
     * Copies values by column position up to the search column count, reading each as a string
     * under the cursor's own column name, then adds the directory id. For example, a cursor with 3
     * columns yields 3 values plus the directory key.
     */
    private ContentValues rowToValues(Cursor c, long dirId) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < ODRegularSearchFragment.SEARCH_COLUMNS.length; i++) {
            if (i < c.getColumnCount()) {
                cv.put(c.getColumnName(i), c.getString(i));
            }
        }
        cv.put(ContactsContract.DIRECTORY_PARAM_KEY, dirId);

        return cv;
    }

    /** Keeps only the rows whose number matches the dialpad query. */
    private Cursor filterByDialpad(Cursor c, long directoryId) {
        String query = fragment.getQuery();
        Context context = fragment.getContext();
        ContactId contact = ContactRepository.getInstance(context).getContactId(query);

        // Filtering applies only when the query resolves to a special ContactId; otherwise the
        // cursor is returned as it is.
        if (c != null && contact != null && contact.isSpecial()) {
            // An empty cursor is returned unchanged.
            if (!c.moveToFirst()) {
                return c;
            }
            MatrixCursor mc = new MatrixCursor(ODRegularSearchFragment.SEARCH_COLUMNS);
            T9SearchMatcher matcher = new T9SearchMatcher(query, T9SearchMatcher.DEFAULT_RULES);

            // Rows whose number the T9 matcher accepts are copied into a new cursor; the original
            // cursor is not closed here.
            do {
                String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (matcher.matchStoredNumber(number) != null) {
                    ContentValues cv = rowToValues(c, directoryId);
                    ContactsDatabase.getInstance(context).addRow(cv, mc);
                }
            } while (c.moveToNext());

            return mc;
        }

        return c;
    }

    /** Builds the result cursor, toggles no-result view and sets it on the fragment. */
    private void showResults() {
        Cursor contactsCursor = null;
        // With an empty query no merge happens, and the fragment receives a null cursor.
        if (!TextUtils.isEmpty(fragment.getQuery())) {
            contactsCursor = buildSearchCursor();
        }
        if (contactsCursor != null && contactsCursor.isClosed()) {
            return;
        }
        // The no-result view shows only for a non-empty query whose merged cursor has zero rows.
        if (contactsCursor == null || fragment.getQuery() == null || fragment.getQuery().length() <= 0 || contactsCursor.getCount() != 0) {
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
        fragment.swapCursor(contactsCursor);
    }

    @SuppressLint("NewApi")
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> contactsLoader = null;
        // The id checks are separate ifs rather than else-if, so an id that matches several of
        // them ends up with the last matching loader.
        if (id == 1) {
            contactsLoader = new LocalContactsLoader(fragment.getContext());
        }

        String query = fragment.getQuery();
        Context context = fragment.getContext();
        if (isContactLoaderId(id)) {
            long directoryId = args.getLong("directory");
            SearchDirectory dir = directoryList.getDirectory(directoryId);
            boolean isLocal = directoryList.isLocalDirectory(directoryId);
            // Local directories are never flagged as loading, so they never get a loading header.
            if (!TextUtils.isEmpty(query) && !isLocal) {
                dir.setLoading(true);
            }

            String param = null;
            // if it is exchange, search using the normalized ContactId
            if (DirectoryTypes.isExchange(dir.getDirectoryType())) {
                ContactId contact = ContactRepository.getInstance(context).getContactId(query);
                // An exchange directory whose query resolves to a non-special ContactId searches
                // with the query built from that ContactId; in every other case the raw query text
                // becomes the path segment.
                if (contact != null && !contact.isSpecial()){
                    param = ExternalProfileQuery.buildSearchQuery(contact);
                    Log.d(SearchLogTag.getTag(), "Search reverse contact from exampleco exchange directory: "+param);
                }
            }

            // The filter URI caps results at 100 and asks the provider to drop duplicate entries
            // and to defer snippeting; the path segment is the search text.
            Uri uri = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId))
                .appendQueryParameter(ContactsContract.LIMIT_PARAM_KEY, String.valueOf(100))
                .appendQueryParameter(ContactsContract.REMOVE_DUPLICATE_ENTRIES, "true")
                .appendQueryParameter(ContactsContract.SearchSnippets.DEFERRED_SNIPPETING_KEY, "1")
                .appendPath(param == null ? query : param)
                .build();
            contactsLoader = new ContactSearchLoader(context, uri, directoryId, includeFlag);
            Log.d(SearchLogTag.getTag(), "start loader " + id + " uri " + uri);
        }
        if (id == 4096) {
            contactsLoader = new ZalviDorSearchLoader(context, query);
        }
        if (id == 4097) {
            contactsLoader = new PremiumNumberSearchLoader(context, query);
        }
        if (isDirectoryLoaderId(id)) {
            long directoryId = args.getLong("directory");
            contactsLoader = new DirectorySearchLoader(directoryId, context, query);
        }

        // For example, id 2 matches none of 1, 4096, 4097 or either bit mask, so it is rejected.
        if (contactsLoader == null) {
            throw new IllegalArgumentException("Unknown Cursor Loader id: " + id);
        }

        return contactsLoader;
    }

    public void handleLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Ignore results whose cursor has already been closed.
        if (c != null && c.isClosed()) {
            return;
        }
        Log.d(SearchLogTag.getTag(), "finishing loader " + loader.getId() + " result: " +
            ((c == null) ? "Failed" : Integer.toString(c.getCount())));
        // The directory-list cursor is read and closed by loadDirectories before the fragment is
        // notified.
        if (loader instanceof LocalContactsLoader) {
            directoryList.loadDirectories(fragment.getContext(), c);
            fragment.onDirectoriesLoaded();
        } else if (loader instanceof ContactSearchLoader) {
            ContactSearchLoader l = (ContactSearchLoader) loader;
            long directoryId = l.getDirectoryId();
            SearchDirectory dir = directoryList.getDirectory(directoryId);
            if (dir != null) {
                // Exchange results are filtered again by number before being stored; every
                // finished directory load rebuilds the whole merged list.
                dir.setLoading(false);
                dir.setCursor(DirectoryTypes.isExchange(dir.getDirectoryType()) ? filterByDialpad(c, directoryId) : c);
            }
            showResults();
        } else if (loader instanceof ZalviDorSearchLoader) {
            SearchDirectory dir = directoryList.getDirectory(1010101L);
            if (dir != null) {
                dir.setCursor(c);
            }
            showResults();
        } else if (loader instanceof PremiumNumberSearchLoader) {
            SearchDirectory dir = directoryList.getDirectory(1010111L);
            if (dir != null) {
                dir.setCursor(c);
            }
            showResults();
        } else if (loader instanceof DirectorySearchLoader) {
            DirectorySearchLoader l = (DirectorySearchLoader) loader;
            long directoryId = l.getDirectoryId();
            SearchDirectory dir = directoryList.getDirectory(directoryId);
            if (dir != null) {
                dir.setCursor(c);
            }
            showResults();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Any reset clears the fragment's list. For a contact search loader it also clears the
        // directory's loading flag, so no stale loading header is drawn.
        fragment.swapCursor(null);
        if (loader instanceof ContactSearchLoader) {
            long id = ((ContactSearchLoader) loader).getDirectoryId();
            SearchDirectory dir = directoryList.getDirectory(id);
            Log.d(SearchLogTag.getTag(), "reset loader " + loader.getId());
            if (dir != null) {
                dir.setLoading(false);
            }
        }
    }

    private static boolean isDirectoryLoaderId(int id) {
        // 0x10105 has both bits set, so onCreateLoader first builds a contact loader and then replaces it with
        // a DirectorySearchLoader.
        return (id & 0x10000) == 0x10000;
    }

    private static boolean isContactLoaderId(int id) {
        // For example, 0x105 has bit 0x100 set and counts as a contact loader id, while 0x1 does
        // not.
        return (id & 0x100) == 0x100;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        handleLoadFinished(loader, data);
    }
}
