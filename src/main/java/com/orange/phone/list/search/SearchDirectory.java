/*
 * Holds one search directory: its id, name, optional label and URI, plus the current results
 * cursor and a loading flag. The object owns that cursor: setCursor closes the previous one before
 * storing the new one, and closeCursor closes it and clears the field. The name also serves as the
 * directory type.
 */
package com.orange.phone.list.search;

import android.database.Cursor;
import android.net.Uri;

/**
 * Representation of a directory with its contents
 */
class SearchDirectory {

    private final long id;
    private final String name;
    private final String label;
    private final Uri uri;
    /**
     * Contacts cursor for this directory
     */
    private Cursor cursor;
    /**
     * Whether the directory contents are loading
     */
    private boolean loading = false;

    public SearchDirectory(long id, String name, String label, Uri uri) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.uri = uri;
    }

    /**
     * Closes the old cursor first, so replacing it never leaks one; passing null just closes it.
     */
    void setCursor(Cursor cursor) {
        closeCursor();
        this.cursor = cursor;
    }

    void closeCursor() {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = null;
    }

    /**
     * Example: name "Contacts" with label "personal" gives "Contacts personal"; a null label gives
     * just "Contacts".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        if (label != null) {
            sb.append(' ');
            sb.append(label);
        }
        return sb.toString();
    }

    static long readId(SearchDirectory directory) {
        return directory.id;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The directory's type (the account type of its provider directory). */
    String getDirectoryType() {
        return name;
    }
}
