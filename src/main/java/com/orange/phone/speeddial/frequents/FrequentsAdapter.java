/*
 * Backs the list of suggested frequent contacts and lets a row be dragged out of it. swapCursor
 * turns a suggested-calls cursor into at most ten ContactEntry items, leaving out some selected
 * entries and hidden spam. bindItem fills each row and starts a FrequentPhotoTask for its avatar.
 * During a drag, onItemHovered swaps the hovered entry for a placeholder and pauses cursor
 * updates. onTypeChanged restores the entry, resumes updates and marks it for removeSuggestedCall,
 * which deletes it from the database.
 */
package com.orange.phone.speeddial.frequents;

import app.avatar.AvatarLoader;

import spam.SpamStatus;
import spam.SpamTypeNames;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.speeddial.SpeedDialAdapter;
import speeddial.OnItemDragListener;
import speeddial.SpeedDialDragListener;
import speeddial.SpeedDialViewHolder;
import com.orange.phone.suggestedcalls.SuggestedCallsManager;
import com.orange.phone.util.PhoneNumberFormatUtils;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.SafeAsyncTasks;

import com.orange.phone.list.ContactEntry;
import model.SuggestedCall;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.provider.FavoritesDatabase;
import app.remote.multiservice.NumberInfoCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FrequentsAdapter extends RecyclerView.Adapter implements SpeedDialDragListener {

    private OnItemDragListener actionListener;
    /**
     * get() returns null once the context has been collected, and bindItem and populateItems
     * return early in that case.
     */
    private final WeakReference contextRef;
    private final ArrayList items;
    private ContactEntry suggestedToRemove;
    private ContactEntry draggedContact;
    /**
     * Position the dragged entry held before the placeholder replaced it; it stays -1 until the
     * first hover.
     */
    private int draggedIndex = -1;

    /** This avoids unnecessary updates when dragging a frequent */
    private boolean updatesPaused;

    /** True when at least one listed entry has a lookup key **/
    private boolean hasVisibleEntries;

    private AvatarLoader imageLoader;

    public FrequentsAdapter(Context context) {
        contextRef = new WeakReference(context);
        items = new ArrayList();
    }

    /**
     * A number is hidden only when its cached status marks it as spam, its main type does not map
     * to ACCEPTABLE, and the call type is neither 0 nor 1. A number with no cached status is never
     * hidden.
     */
    private boolean isHiddenSpam(Context context, SuggestedCall call) {
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        SpamStatus spamStatus = numberInfoCache.getSpamStatusFromCache(
            numberInfoCache.parseNumber(call.number)
        );

        if (spamStatus == null || !spamStatus.isSpam) return false;

        SpamTypeEnum spamTypeEnum = SpamTypeNames.fromTypeName(spamStatus.mainSpamType);
        if (spamTypeEnum == SpamTypeEnum.ACCEPTABLE) return false;

        return call.type != 0 &&
                call.type != 1;
    }

    private void populateItems(Cursor cursor) {
        items.clear();
        // Rewinds to before the first row, so a cursor that was already read is walked again from
        // the start.
        cursor.moveToPosition(-1);

        hasVisibleEntries = false;

        Context context = (Context)contextRef.get();
        if (context == null) return;

        int visibleEntryCount = 0;
        // Stops after ten accepted entries. Rejected rows do not count, so more than ten rows may
        // be read.
        while (cursor.moveToNext() && visibleEntryCount < 10) {
            SuggestedCall call = SuggestedCallsDatabase.readCall(cursor);
            ContactEntry entry = SuggestedCallsManager.getInstance(context).loadSuggestedCall(context, call);
            boolean selected = entry.selected;
            // With several spheres, a selected contact with a lookup key stays selected only if
            // the favorites database allows it in the current sphere.
            if (selected && SphereManager2.getInstance().hasMultipleSpheres() && !TextUtils.isEmpty(call.contactLookupKey)) {
                selected = FavoritesDatabase.getInstance(context).isAllowedInSphere(context, call.contactLookupKey, SphereManager2.getInstance().getSphereId());
            }
            // An entry of type 2 is skipped only while it is selected, and any entry is skipped
            // when isHiddenSpam holds. For example, a type 2 entry whose contact is not allowed in
            // the current sphere is listed.
            if ((call.type != 2 || !selected) && !isHiddenSpam(context, call)) {
                items.add(entry);
                hasVisibleEntries = hasVisibleEntries || entry.hasLookupKey();
                visibleEntryCount++;
            }
        }

        notifyDataSetChanged();
    }

    public void bindItem(FrequentsViewHolder viewHolder, int position) {
        Context context = (Context)contextRef.get();
        if(context == null) {
            return;
        }
        ContactEntry item = (ContactEntry) items.get(position);
        viewHolder.itemView.setTag(item);

        String nameText = TextUtils.isEmpty(item.name)?
            PhoneNumberFormatUtils.extractPhoneNumber(item.phoneNumber) :
            item.name;
        viewHolder.nameView.setText(nameText);
        PhoneNumberTextUtils.setPhoneNumberDirection(viewHolder.nameView, nameText);
        viewHolder.numberView.setText(item.type);

        // The missed badge shows for any contactInfo type other than 2019 and 2. An entry without
        // contactInfo never shows it.
        if (item.contactInfo != null &&
                item.contactInfo.type != 2019 &&
                item.contactInfo.type != 2) {
            viewHolder.numberView.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getDrawable(R.drawable.ic_missed_badge_18dp), null, null, null);
            viewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.numberView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            viewHolder.badgeView.setVisibility(View.INVISIBLE);
        }

        viewHolder.secondaryButton.setVisibility(item.empty? View.INVISIBLE : View.VISIBLE);
        viewHolder.actionIcon.setVisibility(item.empty? View.INVISIBLE : View.VISIBLE);

        // Cancelling the task left by an earlier bind keeps a recycled holder from receiving that
        // row's avatar, because a cancelled AsyncTask skips onPostExecute.
        if (viewHolder.photoTask != null) {
            viewHolder.photoTask.cancel(true);
        }
        viewHolder.photoTask = new FrequentPhotoTask(this, context, item, viewHolder);
        SafeAsyncTasks.executeSafely(viewHolder.photoTask, AsyncTask.THREAD_POOL_EXECUTOR);

        if (! TextUtils.isEmpty(item.name)) {
            viewHolder.photoContainer.setContentDescription(((Context)contextRef.get()).getString(R.string.speed_dial_photo_contentdesc, item.name));
        } else {
            viewHolder.photoContainer.setContentDescription(((Context)contextRef.get()).getString(R.string.speed_dial_photo_contentdesc, item.phoneNumber));
        }
    }

    @Override
    public FrequentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) ((Context)contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_frequents, parent, false);
        // Each holder keeps the listener that is current when it is created, so holders created
        // before setActionListener keep a null listener.
        return new FrequentsViewHolder(view, this.actionListener);
    }

    void removeSuggestedCall() {
        if (suggestedToRemove == null) return;
        Bundle info = new Bundle();
        if (suggestedToRemove.contactInfo != null) info.putInt("type", suggestedToRemove.contactInfo.type);
        
        if (contextRef != null) {
            Context context = (Context)contextRef.get();
            Analytics.getInstance().trackEvent(context, CoreEventTag.REMOVE_SUGGESTED, info);
            SuggestedCallsDatabase.deleteSuggestedCallAndRefresh(context, suggestedToRemove.dataId, SphereManager2.getInstance().getSphereId());
        }
        // Clearing the field makes a second call without a new drag do nothing.
        suggestedToRemove = null;
    }

    public void swapCursor(Cursor cursor) {
        // While a drag is in progress, new cursors are dropped rather than queued. The list is
        // rebuilt only by the next swapCursor after updates resume.
        if (updatesPaused) return;

        // A null or closed cursor leaves the current items as they are.
        if (cursor != null && !cursor.isClosed()) {
            populateItems(cursor);
        }
    }

    @Override
    public void onItemHovered(int x, int y, SpeedDialViewHolder itemHovered) {
        // Updates are paused before the checks below, so they stay paused even if the hovered item
        // is not in this list.
        setUpdatesPaused(true);

        ContactEntry item = itemHovered.getContact();
        if (item == null) return;

        int index = items.indexOf(item);
        if (index < 0 || index >= items.size()) return;

        draggedContact = item;
        draggedIndex = index;
        items.remove(index);
        // The shared EMPTY entry takes the slot and the dragged entry's dataId, so the list size
        // and the other positions do not change.
        items.add(index, ContactEntry.EMPTY);
        ContactEntry.EMPTY.dataId = draggedContact.dataId;
        notifyItemChanged(draggedIndex);
    }

    @Override
    public void onDragMoved(int x, int y, SpeedDialViewHolder oldHolder, SpeedDialViewHolder newHolder) {
        // Nothing to do for frequents.
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onTypeChanged(SpeedDialAdapter.SpeedDialType newType) {
        setUpdatesPaused(false);

        if (draggedContact == null) return;

        // Ending the drag puts the original entry back in its slot and marks it for
        // removeSuggestedCall. If no entry was hovered, nothing is marked.
        suggestedToRemove = draggedContact;
        items.remove(draggedIndex);
        items.add(draggedIndex, draggedContact);
        notifyItemChanged(draggedIndex);
        draggedContact = null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FrequentsViewHolder) holder, position);
    }

    AvatarLoader getImageLoader() {
        return imageLoader;
    }

    private void setUpdatesPaused(boolean updatesPaused) {
        this.updatesPaused = updatesPaused;
    }

    public boolean hasSuggestions() {
        return hasVisibleEntries;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setActionListener(OnItemDragListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setImageLoader(AvatarLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
