/*
 * Extends CallLogAdapter for the voicemail list. It creates voicemail item views, wires their
 * clicks, and turns menu choices into contact, share, delete and text actions. At most one item is
 * open at a time. Opening works in two steps: setOpenItem records the target row ids and pending
 * flags and calls notifyItemChanged, then onRowBound shows or hides details when those rows are
 * bound again. Deletion collects message URIs in onRowRemoved and hands them to
 * CallLogHelper.deleteVoicemails, whose callback clears the selection state. The open and
 * previously open positions and ids survive recreation through saveState and restoreState.
 */
package com.orange.phone.calllog;

import caller.photo.ContactLookupHelper;
import tracking.AnalyticsExtras;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.ShareUtils;
import com.orange.phone.util.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the visual voicemail list.
 */
public class VoicemailAdapter extends CallLogAdapter {
    /**
     * Marker for "no row id", compared against holder row ids.
     */
    private final long unsetId;
    /** Marker for "no list position". */
    private final int unsetPosition;
    /**
     * Message URIs gathered in onRowRemoved from cursor column 6. They are passed to
     * deleteVoicemails and emptied after deletion or when the selection is cleared.
     */
    private final List pendingUris;
    /**
     * Passed to each new VoicemailViewHolder.
     */
    private final Activity hostActivity;
    /** Position of the currently open item. */
    private int currentPosition;
    /**
     * Position of the previously open item. It is redrawn so that it can collapse, and is -1 when
     * there is none.
     */
    private int previousPosition;
    /** Row id of the currently open item. */
    private long currentItemId;
    /** Row id of the previously open item. */
    private long previousItemId;
    /**
     * Set by onCallButtonClicked. It is handed to showDetails or bindDetails and cleared once the
     * open row has been bound.
     */
    private boolean highlightNext;
    /** Set when the current item still has to be opened on its next bind. */
    private boolean openPending;
    /**
     * Set when the previous item still has to hide its details on its next bind. onRowBound
     * clears it.
     */
    private boolean previousOpenPending;
    /** Popup menu currently shown for an item. */
    private PopupMenu activeMenu;
    /** View holder of the item currently opened. */
    private VoicemailViewHolder openViewHolder;

    VoicemailAdapter(Activity activity, Refreshable requery, VoicemailFragment fragment) {
        super(activity, requery, fragment);
        // The markers are assigned first because the position and id fields start out equal to
        // them.
        unsetPosition = -1;
        unsetId = -1L;
        pendingUris = new ArrayList();
        hostActivity = activity;
        currentPosition = unsetPosition;
        previousPosition = unsetPosition;
        currentItemId = unsetId;
        previousItemId = unsetId;
        openViewHolder = null;
    }

    /** Shows the action menu of an item. */
    private void showItemMenu(View view) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.VOICEMAIL_3DOTS_PRESS_MESSAGE, AnalyticsExtras.create());
        VoicemailViewHolder viewHolder = (VoicemailViewHolder) view.getTag();
        // The click listener is set again on each show, so menu actions always target the holder
        // that was tapped. The menu is then remembered so that dismissActiveMenu can close it.
        viewHolder.actionMenu.setOnMenuItemClickListener(
                item -> onMenuItemSelected(viewHolder, item));
        viewHolder.actionMenu.show();
        activeMenu = viewHolder.actionMenu;
    }

    /**
     * Both the current and the previous slots are cleared, so no collapse is pending for the old
     * item. openPending and previousOpenPending are left as they are.
     */
    private void resetOpenState() {
        openViewHolder = null;
        previousItemId = unsetId;
        previousPosition = unsetPosition;
        currentItemId = unsetId;
        currentPosition = unsetPosition;
    }

    /**
     * Opens the given item, or closes it if its details are already shown.
     */
    private void setOpenItem(VoicemailViewHolder viewHolder) {
        // A closed item becomes current, and the old current item becomes previous. If the old
        // item had a real position, it is marked to hide on its next bind. For example, with item
        // 2 open, tapping item 5 leads to redraws of both 5 and 2.
        if (!viewHolder.isDetailsShown()) {
            openPending = true;
            previousPosition = currentPosition;
            previousItemId = currentItemId;
            if (previousPosition != unsetPosition) {
                previousOpenPending = true;
            }
            currentPosition = viewHolder.getAdapterPosition();
            currentItemId = viewHolder.rowId;
            openViewHolder = viewHolder;
        } else {
            // Tapping an item whose details are shown makes it the previous item to hide, and
            // leaves no current item.
            previousOpenPending = true;
            previousPosition = viewHolder.getAdapterPosition();
            previousItemId = viewHolder.rowId;
            currentPosition = unsetPosition;
            currentItemId = unsetId;
            openViewHolder = null;
            viewHolder.startPlayback();
        }
        // The host UI is refreshed before the redraw requests are issued.
        updateHostUi();
        // Only real positions are redrawn. A marker of -1 is skipped.
        if (currentPosition != unsetPosition) {
            notifyItemChanged(currentPosition);
        }
        if (previousPosition != unsetPosition) {
            notifyItemChanged(previousPosition);
        }
    }

    private void openContactDetails(VoicemailViewHolder viewHolder) {
        // The contact card opens only when contact info exists and CallLogLabels does not treat
        // the number as hidden or unknown.
        if (viewHolder.getCallData().contactInfo != null
                && !CallLogLabels.isHiddenOrUnknown(context, 0,
                viewHolder.getCallData().contactInfo.number)) {
            showContactCard(context, viewHolder.getCallData());
        }
    }

    private RecyclerView.ViewHolder createViewHolder2(ViewGroup parent) {
        // The view is inflated without being attached, because the RecyclerView adds it to the
        // parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.voicemail_list_item,
                parent, false);
        VoicemailViewHolder viewHolder = new VoicemailViewHolder(hostActivity, itemView);
        // The tags let the shared click handlers get the holder back from whichever view was
        // clicked.
        viewHolder.callButtonContainer.setTag(viewHolder);
        viewHolder.nameFrame.setTag(viewHolder);
        viewHolder.actionRow.setTag(viewHolder);
        viewHolder.playButtonRow.setTag(viewHolder);
        viewHolder.actionRow.setOnClickListener(this::showItemMenu);
        viewHolder.playButtonRow.setOnClickListener(this::onCallButtonClick);
        viewHolder.playButtonRow.setOnLongClickListener(this::onItemLongClicked);
        return viewHolder;
    }

    /** Selects the calls of the given item for deletion. */
    private void deleteItem(VoicemailViewHolder viewHolder) {
        // The open item is closed and the selection is replaced, not extended, with every call id
        // grouped into this entry. The refresh then acts on that selection.
        updateHostUi();
        closeOpenItem();
        selectedCallIds.clear();
        for (long id : viewHolder.ids) {
            selectedCallIds.add(id);
        }
        refreshCursorData();
    }

    /** Clears the selection state once the selected messages are deleted. */
    private void deleteSelectedMessages() {
        // The open state is dropped before the reload when the open row is among the deleted rows,
        // because that row will no longer exist.
        if (openViewHolder != null && pendingDeleteIds.contains(openViewHolder.rowId)) {
            resetOpenState();
        }
        // The selection, the pending delete ids and the pending URIs are all cleared once the
        // deletion callback runs.
        fragment.reloadAfterChange();
        selectedIds.clear();
        notifySelectionCount();
        pendingDeleteIds.clear();
        pendingUris.clear();
        updateHostUi();
    }

    private boolean onMenuItemSelected(VoicemailViewHolder viewHolder, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.view_contact:
                Analytics.getInstance().trackEvent(context, CoreEventTag.VOICEMAIL_SEE_CONTACT_MESSAGE, AnalyticsExtras.create());
                openContactDetails(viewHolder);
                break;
            case R.id.share:
                Analytics.getInstance().trackEvent(context, CoreEventTag.VOICEMAIL_SHARE_MESSAGE, AnalyticsExtras.create());
                ShareUtils.shareVoicemail(context, viewHolder.getCallData());
                break;
            case R.id.delete:
                Analytics.getInstance().trackEvent(context, CoreEventTag.VOICEMAIL_DELETE_MESSAGE, AnalyticsExtras.create());
                deleteItem(viewHolder);
                break;
            case R.id.text_voicemail:
                Analytics.getInstance().trackEvent(context, CoreEventTag.VOICEMAIL_SEND_MESSAGE, AnalyticsExtras.create());
                // This needs a non-null number on the call data, because toString is called on it
                // directly.
                UiUtil.startActivitySafely(context, DialerIntents.getSendSmsIntent(viewHolder.getCallData().number.toString()));
                break;
            default:
                break;
        }
        // Every choice returns true, including unknown ids, so the menu always treats the click as
        // handled.
        return true;
    }

    private void onCallButtonClick(View view) {
        callNumber((CallLogViewHolder) view.getTag());
        // After the call is placed, the speakerphone is switched off if it was on and the audio
        // service is available.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
        Analytics.getInstance().trackEvent(context, CoreEventTag.VOICEMAIL_CALL_FROM_VVM_TAB, AnalyticsExtras.create());
    }

    @Override
    protected ContactInfo readContactInfo(Cursor cursor) {
        // The base values are kept for emergency or empty numbers. Otherwise, number and
        // accountName are replaced by a lookup keyed on the known contact id, or on the raw number
        // when no id exists, using the country code from column 5.
        ContactInfo info = super.readContactInfo(cursor);

        String number = cursor.getString(1);
        String countryIso = cursor.getString(5);

        if (!EmergencyNumbers.isEmergencyNumber(context, number) && !TextUtils.isEmpty(number)) {
            ContactId contactId = ContactRepository.getInstance(context).getContactId(number);
            ContactInfo updatedInfo = ContactLookupHelper.createContactInfo((contactId != null) ?
                    contactId.toString() : number, countryIso);
            info.number = updatedInfo.number;
            info.accountName = updatedInfo.accountName;
        }

        return info;
    }

    /** Closes the currently open item, if any. */
    void closeOpenItem() {
        // Does nothing when no item is open.
        if (openViewHolder != null) {
            openViewHolder.startPlayback();
            // Copied before resetOpenState sets currentPosition to -1, because the redraw still
            // needs the old value.
            int oldPosition = currentPosition;
            resetOpenState();
            notifyItemChanged(oldPosition);
        }
    }

    @Override
    protected void onPhotoClicked(View view) {
        // In delete mode, a tap on the photo acts like a tap on the row instead of opening the
        // contact.
        if (isInDeleteMode()) {
            onRowClicked(view);
        } else {
            VoicemailViewHolder viewHolder = (VoicemailViewHolder) view.getTag();
            if (viewHolder.getCallData().isContactable()) {
                openContactDetails(viewHolder);
            }
        }
    }

    @Override
    protected void onItemClicked(View view) {
        if (isInDeleteMode()) {
            onRowClicked(view);
        } else {
            setOpenItem((VoicemailViewHolder) view.getTag());
        }
    }

    @Override
    protected void onCallButtonClicked(View view) {
        VoicemailViewHolder viewHolder = (VoicemailViewHolder) view.getTag();
        // Set before setOpenItem, so the bind that follows passes it to showDetails or
        // bindDetails.
        highlightNext = true;
        setOpenItem(viewHolder);
    }

    @Override
    public void restoreState(Bundle instanceState) {
        super.restoreState(instanceState);
        // A null bundle keeps the constructor's markers. The pending flags are not restored, so a
        // restored open item goes through the bindDetails path in onRowBound.
        if (instanceState != null) {
            currentPosition = instanceState.getInt("CURRENTLY_OPEN_VVM_POSITION_KEY",
                    unsetPosition);
            previousPosition = instanceState.getInt("PREVIOUSLY_OPEN_VVM_POSITION_KEY",
                    unsetPosition);
            currentItemId = instanceState.getLong("CURRENTLY_OPEN_VVM_ITEM_ID", unsetId);
            previousItemId = instanceState.getLong("PREVIOUSLY_OPEN_VVM_ITEM_ID", unsetId);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // These keys must match the ones read in restoreState.
        outState.putInt("CURRENTLY_OPEN_VVM_POSITION_KEY", currentPosition);
        outState.putInt("PREVIOUSLY_OPEN_VVM_POSITION_KEY", previousPosition);
        outState.putLong("CURRENTLY_OPEN_VVM_ITEM_ID", currentItemId);
        outState.putLong("PREVIOUSLY_OPEN_VVM_ITEM_ID", previousItemId);
    }

    @Override
    protected void onRowBound(PhoneCallDetails details, CallLogViewHolder viewHolder, WeakReference _contextRef) {
        // For a blocked number, the display number is replaced before the base binding. This
        // happens only while the context behind the weak reference is still alive.
        if (BlockedNumberCache.getInstance().isBlockedByPhoneAccount(null, details.number)) {
            Context callerContext = (Context) _contextRef.get();
            if (callerContext != null) {
                details.displayNumber = callerContext.getString(R.string.calllog_blocked_number);
            }
        }
        super.onRowBound(details, viewHolder, _contextRef);
        VoicemailViewHolder voicemailViewHolder = (VoicemailViewHolder) viewHolder;
        // The open item is matched by row id rather than position, so it is still found after rows
        // shift or holders are recycled.
        boolean isItemOpen = voicemailViewHolder.rowId == currentItemId;
        // On the first bind after opening, the details are shown and the flag is cleared, so later
        // binds of the same row use bindDetails.
        if (isItemOpen && openPending) {
            voicemailViewHolder.startPlayback();
            voicemailViewHolder.showDetails(highlightNext);
            openPending = false;
        } else if (previousOpenPending && voicemailViewHolder.rowId == previousItemId) {
            voicemailViewHolder.hideDetails();
            previousOpenPending = false;
        } else {
            // On an ordinary rebind of the open row, openViewHolder is pointed at the holder that
            // now displays it.
            if (isItemOpen) {
                openViewHolder = voicemailViewHolder;
            }
            voicemailViewHolder.showTranscript(isItemOpen);
            voicemailViewHolder.bindDetails(isItemOpen, highlightNext);
        }
        // The highlight applies only until the open row has been bound once.
        if (isItemOpen) {
            highlightNext = false;
        }
    }

    @Override
    public void clearSelection() {
        // The collected URIs are dropped before the base class clears its own selection.
        pendingUris.clear();
        super.clearSelection();
        updateHostUi();
    }

    @Override
    protected void refreshCursorData() {
        super.refreshCursorData();
        // Checked after the base refresh, so the test sees pendingDeleteIds as the base method
        // left them.
        boolean deleteOpenItem = openViewHolder != null && pendingDeleteIds.contains(openViewHolder.rowId);
        updateHostUi();
        if (deleteOpenItem) {
            closeOpenItem();
        }
    }

    @Override
    public void deleteSelectedCallLogs() {
        // With nothing pending, no deletion starts and deleteSelectedMessages is not called.
        if (!pendingDeleteIds.isEmpty()) {
            CallLogHelper.deleteVoicemails(context, pendingUris, this::deleteSelectedMessages);
        }
    }

    public void dismissActiveMenu() {
        // The menu reference stays set after dismissal, so a later call dismisses the same menu
        // again.
        if (activeMenu != null) {
            activeMenu.dismiss();
        }
    }

    /**
     * The context must be a DialtactsActivity, or the cast throws.
     */
    private void updateHostUi() {
        ((DialtactsActivity) context).updateFloatingButtonVisibility();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        // itemType is ignored, so every row uses the voicemail layout.
        return createViewHolder2(parent);
    }

    @Override
    protected void onPrepareOverflowMenu(Menu menu) {
        // The menu must contain this item, because the result of findItem is used without a null
        // check.
        MenuItem item = menu.findItem(R.id.overflow_menu_call_phone);
        item.setVisible(false);
    }

    @Override
    protected void notifySelectionCountText() {
        ((DialtactsActivity) context).showUndoSnackbar(this, pendingDeleteIds.size());
    }

    @Override
    protected void onRowRemoved(Cursor cursor) {
        // Adds one URI per removed row. Column 6 holds the message URI string.
        pendingUris.add(Uri.parse(cursor.getString(6)));
    }

    /**
     * True while an item is open, including one restored from saved state.
     */
    public boolean hasOpenPosition() {
        return currentPosition != unsetPosition;
    }

    /**
     * True when the open item's row is waiting to be deleted.
     */
    public boolean isOpenItemSelected() {
        return openViewHolder != null && pendingDeleteIds.contains(openViewHolder.rowId);
    }

    @Override
    protected List queryCallLogIds() {
        // The selected ids serve directly as the call log ids to query.
        return getSelectedIds();
    }
}
