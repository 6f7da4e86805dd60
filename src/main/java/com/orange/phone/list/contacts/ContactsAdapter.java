/*
 * Feeds a contacts cursor into a RecyclerView of ContactViewHolder rows and answers SectionIndexer
 * queries from the address book index carried in the cursor's extras. swapCursor stores the cursor
 * and rebuilds the ContactSectionIndexer. onBindViewHolder moves the cursor to the row, binds the
 * name, lookup URI and id, shows the header only on the first row of a section, and asks the
 * AvatarLoader for the photo. Bound holders are tracked with their positions so
 * updateHeaderVisibility can rewrite headers later, and FastScroller reads section titles and
 * positions from this adapter.
 */
package com.orange.phone.list.contacts;

import app.avatar.AvatarInfo;
import app.avatar.AvatarLoader;
import app.avatar.AvatarOptions;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;
import contactlist.ContactClickListener;
import util.Preconditions;

final class ContactsAdapter extends RecyclerView.Adapter implements SectionIndexer {

    /**
     * Maps bound holders to their positions, so headers can be recomputed without rebinding.
     * Entries are removed in onViewRecycled.
     */
    private final ArrayMap<ContactViewHolder, Integer> holderPositions = new ArrayMap<>();
    /**
     * The sphere id is read once at construction and passed to every avatar load.
     */
    private final String accountKey;
    private final ContactClickListener clickListener;
    private Cursor cursor;
    /**
     * Starts as an empty index so section queries work before any cursor arrives.
     */
    private ContactSectionIndexer sectionIndex;
    private AvatarLoader imageLoader;

    ContactsAdapter(ContactClickListener cl) {
        clickListener = (ContactClickListener) Preconditions.checkNotNull(cl);
        if (imageLoader == null) {
            imageLoader = AvatarLoader.getInstance();
        }
        accountKey = SphereManager2.getInstance().getSphereId();
        sectionIndex = new ContactSectionIndexer(new String[0], new int[0]);
    }

    /**
     * The column indexes assume the query projection puts id, display name, photo id, photo URI
     * and lookup key at 0 to 4.
     */
    private static long getContactId(Cursor cursor) {
        return cursor.getLong(0);
    }

    private static String getDisplayName(Cursor cursor) {
        return cursor.getString(1);
    }

    private static long getPhotoId(Cursor cursor) {
        return cursor.getLong(2);
    }

    private static Uri getPhotoUri(Cursor cursor) {
        String uri = cursor.getString(3);
        return uri == null ? null : Uri.parse(uri);
    }

    private static Uri getLookupUri(Cursor cursor) {
        return ContactsContract.Contacts.getLookupUri(getContactId(cursor), cursor.getString(4));
    }

    String getSectionTitle(int position) {
        return sectionIndex.getSectionLabel(position);
    }

    String getSectionTitleAt(int section) {
        // Throws ArrayIndexOutOfBoundsException for a section outside the current titles.
        return sectionIndex.getSectionNames()[section];
    }

    String[] getSectionTitles() {
        return sectionIndex.getSectionNames();
    }

    /**
     * Applies the same rule as onBindViewHolder: a header shows at position 0 and wherever the
     * title differs from the one before it. For example, titles A, A, B at positions 4, 5, 6 show
     * headers at 4 and 6 only.
     */
    void updateHeaderVisibility() {
        for (ContactViewHolder holder : holderPositions.keySet()) {
            int index = holderPositions.get(holder);
            boolean differentFromPrevSection = true;
            if (index != 0) {
                String currentSection = getSectionTitle(index);
                String prevSection = getSectionTitle(index - 1);
                if (currentSection.equals(prevSection)) {
                    differentFromPrevSection = false;
                }
            }
            holder.getHeaderView().setVisibility(differentFromPrevSection ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void swapCursor(Cursor cursor) {
        // A null or closed cursor is ignored, leaving the previous cursor and index in place.
        if (cursor != null && !cursor.isClosed()) {
            this.cursor = cursor;
            try {
                Bundle extras = cursor.getExtras();
                String[] titles = extras.getStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES);
                int[] counts = extras.getIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS);
                sectionIndex = new ContactSectionIndexer(titles == null ? new String[0] : titles, counts == null ? new int[0] : counts);
            } catch (Exception e) {
                sectionIndex = new ContactSectionIndexer(new String[0], new int[0]);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 exists, matching getItemViewType, so any other value throws.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_tile_item, parent, false);
                return new ContactViewHolder(view, clickListener);
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ContactViewHolder) {
            // Forgetting recycled holders stops updateHeaderVisibility from rewriting views that
            // now show other rows.
            holderPositions.remove(holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        // Recorded before binding so updateHeaderVisibility can find this row; put replaces the
        // old entry when the holder is rebound.
        holderPositions.put(contactViewHolder, position);
        // Every cursor getter below reads the row this moves to, so the move must come first.
        cursor.moveToPosition(position);
        String name = getDisplayName(cursor);
        String sectionLabel = getSectionTitle(position);
        Uri lookupUri = getLookupUri(cursor);
        boolean differentFromPrevSection = position == 0 || !sectionLabel.equals(getSectionTitle(position - 1));

        contactViewHolder.bind(sectionLabel, name, lookupUri, getContactId(cursor), differentFromPrevSection);

        AvatarInfo avatarInfo = AvatarInfo.createForContact(name, name);
        AvatarOptions options = new AvatarOptions(true, 0);
        imageLoader.loadInto(contactViewHolder.getPhotoView(), getPhotoUri(cursor), getPhotoId(cursor), avatarInfo, options, accountKey);
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so no bind reads from it.
        return this.cursor == null || this.cursor.isClosed() ? 0 : this.cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The this prefix is needed because the parameter hides the field of the same name.
        return this.sectionIndex.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndex.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndex.getSections();
    }
}
