/*
 * Fills search rows from cursors whose columns may vary: each value is looked up by column name,
 * and a missing column leaves its field null. newView inflates a row once and sends its taps to
 * the owning ODSearchFragment; bindView resets and fills the holder, then starts a
 * ContactInfoLoadTask per contact row. The constructor registers with BlockedNumberCache, so
 * release must be called when the list goes to drop that registration.
 */
package com.orange.phone.list.search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.orange.phone.R;
import com.orange.phone.util.BlockedNumberCache;

/**
 * The rows of the search list. A row whose id is negative is a directory header (its name in
 * column 1, 1 in column 6 while the directory loads); the others are a contact or a number, with
 * its label, photo and call button. The rows are redrawn when the blocked numbers change.
 */
class SearchAdapter extends CursorAdapter {
    private final ODSearchFragment fragment;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so release removes the same listener that the constructor added.
     */
    private final AdapterRefreshListener refreshListener = new AdapterRefreshListener(this);

    SearchAdapter(ODSearchFragment fragment, Context context) {
        // No cursor yet; flags 0 means no automatic requery and no content observer, so new
        // results arrive only through swapCursor.
        super(context, null, 0);
        this.fragment = fragment;
        BlockedNumberCache.getInstance().addListener(refreshListener);
    }

    /** Stops the redraws, when the list goes. */
    void release() {
        BlockedNumberCache.getInstance().removeListener(refreshListener);
    }

    static Handler getHandler(SearchAdapter adapter) {
        return adapter.handler;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // SQL NULL also gives null, so a missing id stays apart from 0.
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        view.setTag(holder);
        // The listeners capture the holder, whose fields each bindView rewrites, so a tap acts on
        // the row now bound to this view.
        holder.itemLayout.setOnClickListener(v -> fragment.onRowClicked(holder));
        holder.callIconView.setOnClickListener(v -> fragment.onCallClicked(holder));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        // Views are recycled, so a task still running for the row this view showed before is
        // cancelled before the view is bound again.
        if (holder.loadTask != null) {
            holder.loadTask.cancel(true);
            holder.loadTask = null;
        }
        // Column 0 is the row id; a negative id marks a directory header.
        boolean header = cursor.getLong(0) < 0;
        holder.itemLayout.setEnabled(!header);
        holder.photoView.setVisibility(header ? View.GONE : View.VISIBLE);
        holder.callIconView.setVisibility(header ? View.GONE : View.VISIBLE);
        holder.extraLayout.setVisibility(header ? View.GONE : View.VISIBLE);
        // Hidden first; only a row with a phone type shows it again.
        holder.labelView.setVisibility(View.GONE);
        if (header) {
            holder.nameView.setText(cursor.getString(1));
            holder.numberView.setVisibility(View.GONE);
            holder.subtitleView.setVisibility("1".equals(cursor.getString(6)) ? View.VISIBLE : View.GONE);
            holder.subtitleView.setText(R.string.search_directory_loading);
            // The return skips the resets below, so the holder keeps the previous row's values;
            // the row is disabled, so taps do not use them.
            return;
        }

        holder.contactId = getLong(cursor, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        holder.photoId = getLong(cursor, ContactsContract.CommonDataKinds.Phone.PHOTO_ID);
        String lookupKey = getString(cursor, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
        // Needs both id and lookup key; otherwise null, which onRowClicked treats as a plain
        // number.
        holder.contactUri = holder.contactId == null || lookupKey == null ? null
                : ContactsContract.Contacts.getLookupUri(holder.contactId, lookupKey);
        String photoUri = getString(cursor, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
        holder.photoUri = photoUri == null ? null : Uri.parse(photoUri);
        holder.category = getString(cursor, "reverse_directory_category");
        holder.displayName = getString(cursor, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        holder.formattedNumber = getString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
        holder.directoryId = getLong(cursor, ContactsContract.DIRECTORY_PARAM_KEY);
        holder.callable = !TextUtils.isEmpty(holder.formattedNumber);

        // Without a name the number becomes the title, and the number line is then hidden so it is
        // not shown twice.
        holder.nameView.setText(TextUtils.isEmpty(holder.displayName) ? holder.formattedNumber : holder.displayName);
        holder.numberView.setText(holder.formattedNumber);
        holder.numberView.setVisibility(holder.callable && !TextUtils.isEmpty(holder.displayName) ? View.VISIBLE : View.GONE);
        holder.callIconView.setVisibility(holder.callable ? View.VISIBLE : View.GONE);
        Long type = getLong(cursor, ContactsContract.CommonDataKinds.Phone.TYPE);
        if (type != null) {
            // getTypeLabel uses the custom LABEL text for a custom type and the standard name for
            // the other types.
            holder.labelView.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                    type.intValue(), getString(cursor, ContactsContract.CommonDataKinds.Phone.LABEL)));
            holder.labelView.setVisibility(View.VISIBLE);
        }
        holder.subtitleView.setText(holder.category);
        holder.subtitleView.setVisibility(TextUtils.isEmpty(holder.category) ? View.GONE : View.VISIBLE);
        holder.spamIconView.setVisibility(View.GONE);

        // Rows of a remote directory are looked up as an external profile.
        boolean remote = holder.directoryId != null && holder.directoryId != ContactsContract.Directory.DEFAULT;
        // A missing contact id goes to the task as 0.
        holder.loadTask = new ContactInfoLoadTask(context, holder, holder.formattedNumber, remote, holder.displayName,
                holder.photoUri, holder.contactUri, holder.contactId == null ? 0 : holder.contactId);
        holder.loadTask.execute();
    }
}
