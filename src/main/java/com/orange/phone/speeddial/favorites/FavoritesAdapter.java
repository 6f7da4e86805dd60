/*
 * Keeps the speed dial's favorite contacts as an ordered list of ContactEntry tiles and binds them
 * to grid views. The list is filled from a contacts cursor, or grows by one entry built from a
 * contact's phone rows. Drag callbacks move the shared ContactEntry.EMPTY placeholder through the
 * list, either to reorder favorites or to insert an entry dragged in from the frequent list.
 * During a drag the frozen flag makes updateCursor ignore new cursors, so a reload cannot rebuild
 * the list under the placeholder. Order changes are written to the contacts provider as 1-based
 * pinned positions. Additions and removals also update the per-sphere blacklist in
 * FavoritesDatabase.
 */
package com.orange.phone.speeddial.favorites;

import loader.FavoritesLoaderFactory;

import app.avatar.AvatarInfo;
import app.avatar.AvatarLoader;
import app.avatar.AvatarOptions;
import app.dialog2.AlertDialogBuilder;
import app.extra.ExtraContactEntry;
import app.extra.ExtraInfoCache;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.speeddial.FavoriteViewHolder;
import speeddial.OnItemDragListener;
import speeddial.SpeedDialDragListener;
import speeddial.SpeedDialViewHolder;
import tracking.AnalyticsExtras;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.list.ContactEntry;
import com.orange.phone.provider.FavoritesDatabase;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.speeddial.SpeedDialAdapter;
import com.orange.phone.speeddial.SpeedDialItemViewHolder;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.ContactUtils;
import com.orange.phone.util.PhoneNumberTextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/*
 * An adapter for the favorite contact tiles of the speed dial.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoriteViewHolder> implements SpeedDialDragListener {

    /**
     * Matcher for raw-contact URIs; it is filled once by the static block below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * A weak reference, so get() returns null once the context is collected; most methods then
     * return early.
     */
    private WeakReference contextRef;
    /**
     * Fixed cursor column positions, set by initColumnIndexes and read by readItem.
     */
    private int displayNameColumn;
    private int timesContactedColumn;
    private int photoUriColumn;
    private int lookupKeyColumn;
    private int phoneNumberColumn;
    private int phoneTypeColumn;
    private int phoneLabelColumn;
    private int starredColumn;
    private int pinnedColumn;
    private int contactIdColumn;
    /**
     * Entries in grid order; during a drag one slot holds ContactEntry.EMPTY as a placeholder.
     */
    private ArrayList items;
    /**
     * Entry dragged in from the frequent list; onDragMoved sets it and onTypeChanged consumes and
     * clears it.
     */
    private ContactEntry pendingAddItem;
    private Cursor cursor;
    private SpeedDialAdapter speedDialController;
    private AvatarLoader imageLoader;
    /**
     * Entry recorded by finishDrag; deleteRemovedItem blocks it in the current sphere and removes
     * it.
     */
    private ContactEntry removedItem;
    /**
     * Index where a reorder drag began; finishDrag puts the item back there when it is dropped
     * without moving.
     */
    private int dragStartIndex = -1;
    /**
     * Current index of the placeholder, or -1 when none has been placed; onTypeChanged resets it
     * to -1.
     */
    private int dragIndex = -1;
    private ContactEntry draggedItem;
    private OnItemDragListener holderConfig;
    private final SphereManager2 sphereSettings;
    /**
     * True while a drag runs; updateCursor ignores every cursor while it is set.
     */
    private boolean frozen;
    /**
     * Set together with frozen; onDragMoved moves the placeholder within favorites only while it
     * is true.
     */
    private boolean dragging;

    /**
     * Sorts items by (pinned position, name) ascending.
     */
    private final Comparator positionComparator = (i1, i2) -> compareItems((ContactEntry) i1, (ContactEntry) i2);

    static {
        // Registers the raw-contacts path followed by one extra segment under match code 1000.
        uriMatcher.addURI(ContactsContract.RawContacts.CONTENT_URI
                        .getAuthority(),
                ContactsContract.RawContacts.CONTENT_URI.getPath().substring(1) + "/*", 1000);
    }

    /**
     * Column indexes are set here, before any cursor is read. The image loader and holder config
     * come later through setters, so they can still be null when holders are created or bound.
     */
    public FavoritesAdapter(SpeedDialAdapter speedDialController, Context context) {
        this.speedDialController = speedDialController;
        this.contextRef = new WeakReference(context);
        items = new ArrayList<>();
        initColumnIndexes();
        sphereSettings = SphereManager2.getInstance();
    }

    /**
     * Queries the phone rows of one contact and inserts an entry built from the first row. Pins
     * are then renumbered and written back. Nothing happens if the context is gone or the contact
     * has no phone row.
     */
    private void addContact(final long contactId, final int position) {
        Context context = (Context) contextRef.get();
        if ( context == null)
            return;
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String where = ContactsContract.Data.CONTACT_ID + " = ?";

        try (final Cursor cursor = contentResolver.query(phoneUri,
                FavoritesLoaderFactory.COLUMNS_PHONE_ONLY, where, new String[] { String.valueOf(contactId) }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final ContactEntry newItem = readItem(cursor);
                // A negative position appends the entry at the end of the list.
                if (position >= 0) {
                    items.add(position, newItem);
                } else {
                    items.add(newItem);
                }
                String lookupKey = null;
                // During an add from the frequent list, the blacklist entry is reset for the
                // dragged item's lookup key instead of the key just read.
                if(pendingAddItem != null) {
                    lookupKey = pendingAddItem.lookupKey;
                } else {
                    lookupKey = newItem.lookupKey;
                }
                FavoritesDatabase.getInstance(context).resetBlacklistEntry(context, lookupKey, sphereSettings.getCurrentSphereName());
                persistOrder();
            }
        }


    }

    /**
     * Rebuilds the list so that pinned contacts sit at their pin slot and unpinned ones fill the
     * gaps. For example, A(pin 0), B(pin 2) and C(pin 0) give position 1 to A, position 2 to B and
     * position 3 to C. Pinned entries come from a heap ordered by pin, then name.
     */
    private void reorderItems(ArrayList items) {
        PriorityQueue<ContactEntry> pinned =
                new PriorityQueue<>(Math.max(items.size(), 1), positionComparator);

        List<ContactEntry> nonPinned = new LinkedList<>();

        int size = items.size();
        for (int i = 0; i < size; i++) {
            ContactEntry contact = (ContactEntry) items.get(i);
            // Pin 0 means no fixed slot. A negative pin fails both tests, so that contact is
            // dropped from the list.
            if (contact.pinned == 0) {
                /* Contacts without a pinned position */
                nonPinned.add(contact);
            } else if (contact.pinned > -1) {
                /* Contacts with a pinned position in the grid */
                pinned.add(contact);
            }
        }

        /* Updates the contact list with the sorted values        */
        int totalItems = pinned.size() + nonPinned.size();
        items.clear();
        /* Go through each position in the grid in order         */
        for (int position = 1; position < totalItems + 1; position++) {
            /* If there is a contact for this position, adds it         */
            if (!pinned.isEmpty() && pinned.peek().pinned <= position) {
                // A pin at or below the current slot takes that slot and is renumbered to it,
                // which closes gaps between pins.
                ContactEntry contact = pinned.poll();
                contact.pinned = position;
                items.add(contact);
            } else if (!nonPinned.isEmpty()) {
                items.add(nonPinned.remove(0));
            }
        }
        // Pins the loop could not reach are left over. For example, pins 5 and 7 with no other
        // entries add nothing in the loop. They are appended here in pin order, with the pin reset
        // to 0.
        while (!pinned.isEmpty()) {
            ContactEntry contact = pinned.poll();
            contact.pinned = 0;
            items.add(contact);
        }
        items.addAll(nonPinned);
    }

    /**
     * Column 0 is not read. These positions must match the projection of every cursor given to
     * readItem and loadFromCursor.
     */
    private void initColumnIndexes() {
        lookupKeyColumn = 4;
        photoUriColumn = 3;
        displayNameColumn = 1;
        timesContactedColumn = 2;
        phoneNumberColumn = 5;
        phoneTypeColumn = 6;
        phoneLabelColumn = 7;
        starredColumn = 8;
        pinnedColumn = 9;
        contactIdColumn = 10;
    }

    /**
     * Orders by pin first; equal pins are ordered by name.
     */
    static private int compareItems(ContactEntry item1, ContactEntry item2) {
        return ComparisonChain.start()
                .compare(item1.pinned, item2.pinned)
                .compare(item1.name, item2.name)
                .result();
    }

    /**
     * Assigns each entry its 1-based list position as its pin and builds provider updates only for
     * the pins that changed. For example, X(pin 1) and Y(pin 3) leave X alone and give Y pin 2
     * with one update.
     */
    private ArrayList buildPinUpdates(ArrayList items) {
        ArrayList operations = Lists.newArrayList();
        int position = 0;
        while (position < items.size()) {
            final ContactEntry contact = (ContactEntry) items.get(position);
            // The pre-increment makes slots 1-based: index 0 gets pin 1.
            final int pinned = ++position;
            if (contact.pinned == pinned) {
                continue;
            }

            // The in-memory pin changes even when a null lookup URI means no provider update is
            // built.
            contact.pinned = pinned;
            final Uri uri = contact.lookupUri;
            if (uri == null) {
                continue;
            }

            ContentValues values = new ContentValues(2);
            // Each update also stars the contact along with setting its pin.
            values.put(ContactsContract.Contacts.STARRED, Boolean.TRUE);
            values.put(ContactsContract.Contacts.PINNED, pinned);
            operations.add(ContentProviderOperation.newUpdate(uri)
                    .withValues(values)
                    .build());
        }

        return operations;
    }

    /*
     * Prepares the quick contact tile view and returns it
     */
    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder receives the holderConfig current at creation; holders created before
        // setHolderConfig get null.
        final LayoutInflater inflater = (LayoutInflater) ((Context) contextRef.get())
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.gridlayout_favorite_item, parent, false);
        return new FavoriteViewHolder(itemView, holderConfig);
    }

    /*
     * Sets all the necessary fields for the quick contact in the QuickContactView
     */
    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {

        final ContactEntry entry = (ContactEntry) items.get(position);
        // The entry is tagged before the context check, so the tag is set even when binding stops
        // early.
        holder.itemView.setTag(entry);

        /* Resize of the views based on user size configuration */
        final Context context = (Context) contextRef.get();
        if (context == null)
            return;

        // The first value is the container width and the second is the side of the square contact
        // frame, both in layout-param units.
        final Pair<Integer, Integer> favoriteSize = UserSettings.getInstance().getFavoriteSize();
        final int containerWidth = favoriteSize.first;
        final int contactFrameSize = favoriteSize.second;

        final ViewGroup.LayoutParams containerParams = holder.container.getLayoutParams();
        containerParams.width = containerWidth;
        holder.container.setLayoutParams(containerParams);
        final ViewGroup.LayoutParams contactFrameParams = holder.contactFrame.getLayoutParams();
        contactFrameParams.width = contactFrameSize;
        contactFrameParams.height =  contactFrameSize;
        holder.contactFrame.setLayoutParams(contactFrameParams);

        /* Populate contact name */
        holder.nameText.setText(entry.name);
        PhoneNumberTextUtils.setPhoneNumberDirection(holder.nameText, entry.name);

        /* Display phone type */
        holder.numberText.setText(entry.type);

        // INVISIBLE keeps the button and badge space, so an entry marked empty lays out like a
        // real tile.
        holder.actionButton.setVisibility(entry.empty ? View.INVISIBLE : View.VISIBLE);
        holder.badge.setVisibility(entry.empty ? View.INVISIBLE : View.VISIBLE);

        AvatarInfo avatarInfo = AvatarInfo.createForContact(entry.name, entry.phoneNumber);
        // The avatar is sized from the container's width at bind time.
        final AvatarOptions avatarOptions = new AvatarOptions(true, holder.container.getWidth());
        // No avatar is loaded until setImageLoader has been called.
        if (imageLoader != null) {
            imageLoader.loadInto(holder.avatar, entry.photoUri, 0, avatarInfo, avatarOptions, sphereSettings.getCurrentSphereName());
        }

        holder.contactFrame.setContentDescription(
                context.getString(R.string.a11y_speed_dial_favorite_contact_frame, entry.name));
    }

    /**
     * Finishes a removal started by finishDrag. The recorded entry is blocked in the current
     * sphere, removed from the list, and the remaining pins are renumbered and written back.
     */
    void deleteRemovedItem() {
        Context context = (Context)contextRef.get();
        if (context == null){
            return;
        }
        if (removedItem != null) {
            boolean isBlackListed = false;
            if (removedItem.lookupKey != null) {
                isBlackListed = FavoritesDatabase.getInstance(context).blockContact(context, removedItem.lookupKey, sphereSettings.getCurrentSphereName());
            }
            items.remove(removedItem);
            persistOrder();
            notifyDataSetChanged();
            // The controller rebuilds its types only when the list became empty and blockContact
            // returned false, or the entry had no lookup key.
            if (items.isEmpty() && !isBlackListed) {
                speedDialController.rebuildTypes();
            }
            removedItem = null;
        }
    }

    /**
     * Builds a ContactEntry from the cursor's current row using the fixed column indexes. It marks
     * the entry selected when times contacted is above 0 and checked when starred is above 0.
     */
    private ContactEntry readItem(Cursor cursor) {
        long contactId = cursor.getLong(contactIdColumn);
        String photoUri = cursor.getString(photoUriColumn);
        String lookupKey = cursor.getString(lookupKeyColumn);
        int isStarred = cursor.getInt(starredColumn);
        int pinPos = cursor.getInt(pinnedColumn);
        String name = cursor.getString(displayNameColumn);
        int count = cursor.getInt(timesContactedColumn);
        boolean selected = count > 0;
        boolean checked = isStarred > 0;

        ContactEntry entry = new ContactEntry();
        entry.dataId = contactId;
        Context context = (Context) contextRef.get();
        if (context != null) {
            // An empty name becomes the missing-name string. With no context, the name stays
            // unset.
            entry.name = TextUtils.isEmpty(name) ?
                    context.getResources().getString(R.string.missing_name)
                    : name;
        }

        entry.photoUri = (photoUri != null ? Uri.parse(photoUri) : null);
        entry.lookupKey = lookupKey;
        // Gives a URI of the form lookup URI / lookup key / contact id, which buildPinUpdates
        // targets.
        entry.lookupUri = ContentUris.withAppendedId(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey),
                contactId);
        entry.selected = selected;
        entry.checked = checked;

        int phoneType = cursor.getInt(phoneTypeColumn);
        String label = cursor.getString(phoneLabelColumn);
        if (context != null) {
            entry.type =
                    (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), phoneType, label);
        }
        entry.phoneNumber = cursor.getString(phoneNumberColumn);
        entry.pinned = pinPos;

        // When the extra-info cache is ready, its display name replaces the contact name. Its
        // image replaces the photo, but only if that file exists.
        if (ExtraInfoCache.getInstance().isReady()) {
            PhoneNumber number = NumberInfoCache.getInstance((Context) contextRef.get()).parseNumber(entry.phoneNumber);
            ExtraInfo info = ExtraInfoCache.getInstance().getCachedInfo(number.getNormalizedNumber());
            if (info != null) { // might be null if not found
                if (!TextUtils.isEmpty(info.getDisplayName())) {
                    entry.name = info.getDisplayName();
                }
                if (!TextUtils.isEmpty(info.getImagePath())) {
                    File f = new File(info.getImagePath());
                    if (f.exists()) {
                        entry.photoUri = Uri.fromFile(f);
                    }
                }
            }
        }
        return entry;
    }

    /**
     * Rebuilds the list from the whole cursor, keeping one entry per contact id, then applies the
     * pin order and refreshes the views.
     */
    private void loadFromCursor(Cursor data) {
        items.clear();
        // Rewinds before the first row, so a cursor that was already read is scanned from the
        // start.
        data.moveToPosition(-1);
        LongSparseArray<ContactEntry> loaded = new LongSparseArray<>(data.getCount());
        while (data.moveToNext()) {
            // Reading stops at the first row whose times-contacted value is below 1. All later
            // rows are skipped, whatever their values.
            if (data.getInt(timesContactedColumn) < 1) {
                break;
            }

            long contactId = data.getLong(contactIdColumn);
            ContactEntry existing = loaded.get(contactId);

            // For a contact already loaded, an unstarred entry loses its type and number. A
            // starred entry keeps the values of its first row.
            if (existing != null) {
                /*
                 * Another number of an already loaded contact: if the loaded entry is not
                 * the starred one, its type and number are not displayed below the avatar.
                 */
                if (!existing.checked) {
                    existing.type = null;
                    existing.phoneNumber = null;
                }
                /* If we already encountered this data_id        */
            } else {
                final ContactEntry itemStorage = readItem(data);
                items.add(itemStorage);
                loaded.put(contactId, itemStorage);
            }
        }

        reorderItems(items);
        notifyDataSetChanged();
    }

    /**
     * Renumbers pins from list order and applies the changed ones in one batch to the contacts
     * provider authority.
     */
    private void persistOrder() {
        final Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }
        // Remote and batch failures are swallowed. The in-memory pins stay updated even if the
        // provider was not.
        try {
            ArrayList update = buildPinUpdates(items);
            if (!update.isEmpty()) {
                context.getContentResolver().applyBatch("com.android.contacts", update);
            }
        } catch (RemoteException | OperationApplicationException ignored) {
        }
    }

    /**
     * Resolves a contact URI to its id and adds the contact at the given position, or at the end
     * when the position is negative. It returns early when the URI is null, the adapter is
     * detached, or the id lookup gives -1.
     */
    public void addFavorite(Uri uri, int position) {
        if (uri == null || contextRef == null) {
            return;
        }
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }
        long contactId = ContactUtils.getContactIdFromUri(context, uri);
        if (contactId == -1L) {
            new StringBuilder().append("Contact ").append(uri).append(" not found");
            return;
        }
        addContact(contactId, position);
    }

    /**
     * Drops the controller and context references; addFavorite then returns early.
     */
    public void detach() {
        this.speedDialController = null;
        this.contextRef = null;
    }

    public void updateCursor(Cursor newCursor) {

        // Null or closed cursors are ignored, as is any cursor while a drag has the list frozen.
        if (frozen || newCursor == null || newCursor.isClosed()) return;

        cursor = newCursor;
        loadFromCursor(newCursor);
    }

    /**
     * Replaces the list with entries converted from ExtraContactEntry items, without reordering or
     * writing pins.
     */
    public void setItems(List items) {
        this.items.clear();
        Iterator<ExtraContactEntry> it = items.iterator();
        while (it.hasNext()) {
            ExtraContactEntry info = it.next();
            this.items.add(new ContactEntry(info));
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the cursor and returns the old cursor.
     */
    public Cursor swapCursor(Cursor newCursor) {

        Cursor oldCursor = cursor;
        // Returns null for the same cursor. If updateCursor rejects the new one, the old cursor is
        // still returned but stays current.
        if(oldCursor == newCursor) return null;
        updateCursor(newCursor);
        return oldCursor;
    }

    /**
     * Freezing and dragging always switch together.
     */
    private void setCursorFrozen(boolean isFrozen) {
        frozen = isFrozen;
        dragging = isFrozen;
    }

    /**
     * Hovering a tile starts a reorder drag. If the holder's contact is not in the list, the index
     * is -1 and startDrag does nothing, but the cursor stays frozen until onTypeChanged.
     */
    @Override
    public void onItemHovered(int x, int y, SpeedDialViewHolder holder) {
        /* Freezes the cursor            */
        setCursorFrozen(true);
        startDrag(items.indexOf(holder.getContact()));
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * Records the dragged entry and its index. It then swaps the entry for the placeholder in the
     * same slot and rebinds that slot.
     */
    private void startDrag(int index) {
        if (isValidIndex(index)) {
            draggedItem = (ContactEntry) items.get(index);
            dragStartIndex = index;
            dragIndex = index;
            // Moving to the same index removes the entry and inserts the placeholder where it was.
            moveDraggedItem(index);
            notifyItemChanged(index);
        }
    }

    /**
     * Drops the dragged entry into the placeholder slot. If it was dropped where it started, the
     * placeholder is removed and the entry reinserted at its start index. Pins are persisted only
     * after a real move.
     */
    private void finishDrag() {

        if (draggedItem == null || dragIndex == -1) return;

        // The dragged entry is recorded for deleteRemovedItem, which the view's clear calls.
        removedItem = draggedItem;

        boolean changed = false;
        if (isValidIndex(dragIndex) && dragIndex != dragStartIndex) {
            items.set(dragIndex, draggedItem);
            changed = true;
            notifyDataSetChanged();
        } else if (isValidIndex(dragIndex)) {
            items.remove(dragIndex);
            items.add(dragStartIndex, draggedItem);
            notifyDataSetChanged();
        }

        if (changed) {
            persistOrder();
        }

        draggedItem = null;
    }



    /**
     * This method moves the dragged item placeholder and notifies the move
     * @param newPosition the new position
     */
    private void moveDraggedItem(int newPosition) {
        // Moves the placeholder from dragIndex to newPosition. For example, dragging A of [A,B,C]
        // to index 2 gives [B,C,EMPTY], and finishDrag then sets slot 2 to A, giving [B,C,A].
        if (draggedItem != null && isValidIndex(dragIndex) && isValidIndex(newPosition)) {
            items.remove(dragIndex);
            int oldPos = dragIndex;
            dragIndex = newPosition;
            items.add(newPosition, ContactEntry.EMPTY);
            // EMPTY is one shared static entry, so its dataId is overwritten with the dragged
            // item's id on each move.
            ContactEntry.EMPTY.dataId = draggedItem.dataId;
            notifyItemMoved(oldPos, newPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an entry's id changes whenever it moves.
        return position;
    }

    /**
     * Handles type changes for the dragged cell and properly notifies the dataSet of those changes
     * @param type
     */
    @Override
    public void onTypeChanged(SpeedDialAdapter.SpeedDialType type) {
        Context context = (Context) contextRef.get();
        if (context == null)
            return;
        // Ending the drag unfreezes the cursor so loader updates apply again.
        setCursorFrozen(false);
        // A pending item means the drag came from the frequent list; otherwise the drag was a
        // reorder.
        if (pendingAddItem != null) {

            boolean isValide = isValidIndex(dragIndex);
            if(isValide) {
                /* Remove the placeholder at the drag index */
                items.remove(dragIndex);
                notifyItemRemoved(dragIndex);
            }

            if (type == SpeedDialAdapter.SpeedDialType.Empty || type == SpeedDialAdapter.SpeedDialType.Favorites) {
                String lookupKey = pendingAddItem.lookupKey;

                // When isAllowedInSphere returns true, a duplicate warning is shown and nothing is
                // added. A null lookup key makes the context a DialtactsActivity and hands the
                // number and drag index to startCallWithSphere.
                if (lookupKey != null && FavoritesDatabase.getInstance(context).isAllowedInSphere(context, lookupKey, sphereSettings.getCurrentSphereName())) {

                    final String warningMessage = context.getString(
                            R.string.duplicate_favorite_in_sphere, pendingAddItem.name);

                    new AlertDialogBuilder(context)
                            .setMessage(warningMessage)
                            .setPositiveButton(android.R.string.ok, null)
                            .create()
                            .show();
                } else if (lookupKey == null) {
                    /* No lookupKey means we're adding an External Number not in a contact */
                    ((DialtactsActivity) context).startCallWithSphere(pendingAddItem.phoneNumber, dragIndex);
                } else {
                    Analytics.getInstance().trackEvent(
                            context, CoreEventTag.FAVORITE_CREATED_FROM_FAVORITE_SCREEN, AnalyticsExtras.create());

                    // A drop of type Empty always appends. Otherwise the entry goes into the
                    // placeholder's slot if valid, else at the end. Each path resets the blacklist
                    // and persists pins.
                    if (type == SpeedDialAdapter.SpeedDialType.Empty) {
                        items.add(pendingAddItem);
                        FavoritesDatabase.getInstance(context).resetBlacklistEntry(context, pendingAddItem.lookupKey, sphereSettings.getCurrentSphereName());
                        persistOrder();
                        notifyItemInserted(items.size() - 1);
                    } else if (isValide) {
                        new StringBuilder().append("Add entry on position ").append(dragIndex);
                        items.add(dragIndex, pendingAddItem);
                        FavoritesDatabase.getInstance(context).resetBlacklistEntry(context, pendingAddItem.lookupKey, sphereSettings.getCurrentSphereName());
                        persistOrder();
                        notifyItemInserted(dragIndex);
                    } else {
                        items.add(pendingAddItem);
                        FavoritesDatabase.getInstance(context).resetBlacklistEntry(context, pendingAddItem.lookupKey, sphereSettings.getCurrentSphereName());
                        persistOrder();
                        notifyItemInserted(items.size() - 1);
                    }
                }
            }
        } else { // this is the reorder
            finishDrag();
        }

        // Both drag markers are cleared on every path, including after an early warning dialog.
        dragIndex = -1;
        pendingAddItem = null;
    }

    /**
     * Handles the different move cme from another list view or from the Drag drop cell
     * For the case of moving inside Contact Favorite
     * @param x
     * @param y
     * @param holder the original Holder we are trying to put the draggedItem on
     * @param target the target Holder we are on
     */

    @Override
    public void onDragMoved(int x, int y, SpeedDialViewHolder holder, SpeedDialViewHolder target) {

        if (target == null) {
            return;
        }
        // -1 when there is no holder or its contact is not in the list.
        int idx = holder != null ? items.indexOf(holder.getContact()) : -1;

        // The target's item type tells which list the dragged item comes from.
        if (target.getItemType() == SpeedDialItemViewHolder.ItemType.Favorite) { // move inside Favorite
            if (holder == null || !dragging) {
                return;
            }

            /* If hovering a different contact than the current drag position */
            if (dragIndex != idx && isValidIndex(idx)
                    && idx >= 0) {
                moveDraggedItem(idx);
            }
        } else if (target.getItemType() == SpeedDialItemViewHolder.ItemType.Frequent) { // move from Frequent
            // The incoming entry loses any pin, so persistOrder assigns it one from its list
            // position.
            pendingAddItem = target.getContact();
            pendingAddItem.pinned = 0;
            if ((holder != null) && holder.getItemType() == SpeedDialItemViewHolder.ItemType.Favorite) {
                if (isValidIndex(idx) && idx >= 0) {

                    // The first hover inserts a new placeholder, which adds one item. Later hovers
                    // move the existing one.
                    if (dragIndex == -1) {
                        dragIndex = idx;
                        items.add(idx, ContactEntry.EMPTY);
                        ContactEntry.EMPTY.dataId = holder.getContact().dataId;
                        notifyItemInserted(idx);
                    } else {
                        items.remove(dragIndex);
                        int oldPos = dragIndex;
                        dragIndex = idx;
                        items.add(idx, ContactEntry.EMPTY);
                        ContactEntry.EMPTY.dataId = holder.getContact().dataId;
                        notifyItemMoved(oldPos, idx);
                    }
                }
            }
        }
    }

    public void setHolderConfig(OnItemDragListener holderConfig) {
        this.holderConfig = holderConfig;
    }

    public void setImageLoader(AvatarLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
