/*
 * Binds grouped call-log cursor rows to RecyclerView rows and handles each row's menus and
 * actions: calling, blocking or unblocking, opening a contact card, and multi-select deletion.
 * bindCursor hands the cursor to a CallLogGrouper, which reports back through onGroupingStart and
 * onGroupUpdated to fill the row-id-to-section map. bindRow then reads that map to decide where
 * section headers go, builds PhoneCallDetails from the cursor and a contact-info cache, and starts
 * a ContactInfoLoadTask for the holder; onRowBound applies details to a holder and wires its click
 * listeners. Selection state lives in three lists: selected row ids, the call ids behind those
 * rows, and call ids awaiting deletion. refreshCursorData must run before deleteSelectedCallLogs,
 * because it moves the selected call ids into the pending list that the delete task consumes.
 */
package com.orange.phone.calllog;

import app.avatar.AvatarInfo;

import app.block.BlockedCauseCallback;
import app.block.BlockHelper;

import app.contactcache.ContactInfoCache;
import app.contactcache.OnContactInfoChangedListener;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import tracking.AnalyticsExtras;
import app.playback.CallLogEntryBuilder;
import app.extra.BannerListener;
import app.extra.ExtraInfoCache;
import caller.photo.ContactLookupHelper;
import app.remote.multiservice.NumberInfoCache;
import externalprofile.ProfileExtras;
import app.snackbar.SnackbarHelper;
import spamcall.SpamCallDialog;
import util.UriStrings;

import com.orange.incallui.CallInfoProvider;
import com.orange.phone.DialerApp;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.actionbar.ActionBarController;
import com.orange.phone.actionbar.ActionBarDeleteModeCallback;
import com.orange.phone.actionbar.ActionBarHost;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.contact.contactcard.ContactCardActivity;
import com.orange.phone.contact.contactcard.ContactDataLoader;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.dialpad.DialpadActivity;
import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.list.ActionBarProvider;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.DialerSettingsActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.util.CallListener;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberHelper;
import com.orange.phone.util.SafeAsyncTasks;
import com.orange.phone.util.SphereAccountUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also receives the grouper's callbacks as a CallLogGroupListener, because the constructor passes
 * itself to CallLogGrouper.
 */
public class CallLogAdapter extends GroupedCursorAdapter implements CallLogGroupListener {

    /**
     * Owning fragment: it supplies the activity for menus and banners, shows or hides the empty
     * view, and gets its reload flag set after a call.
     */
    final CallLogFragment fragment;
    /**
     * The one overflow menu currently built, or null. It is cleared on dismiss and after an item
     * click, so the next long click builds a fresh menu for the row it was opened on.
     */
    private PopupMenu popupMenu;
    /**
     * Several methods cast this to DialtactsActivity or ActionBarProvider, so on those paths it
     * must be that activity.
     */
    final ContextWrapper context;
    /**
     * Refreshed whenever the adapter's data changes and whenever the selection is cleared.
     */
    private final Refreshable host;

    /**
     * Used only to parse the formatted number before asking for a banner.
     */
    private final NumberInfoCache phoneNumberHelper;

    /**
     * Rebinds every row through notifyDataSetChanged when cached contact info changes. It is
     * disabled while contacts permission is missing.
     */
    private final ContactInfoCache contactInfoCache;

    /**
     * Chooses the lookup path in readContactInfo. It becomes true only in the constructor or in
     * onContactsPermissionGranted.
     */
    private boolean hasContactsPermission;
    private final SphereManager2 spheres;

    /**
     * Row id to section index, rebuilt on every grouping pass; an id missing from it counts as
     * section -1.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Long, Integer> sectionIdsById = new HashMap<>();

    private final CallLogItemBinder itemHelper;

    private final CallLogGrouper cursorHelper;

    /**
     * Read only by isListEmpty; set from outside through setReady.
     */
    private boolean ready = true;

    /**
     * When false, onRowBound hides the call action container and the call-type icon.
     */
    private boolean showButtons = true;

    /**
     * Row ids (column 0 of a group's first row) picked by the user; while it is non-empty the
     * adapter is in delete mode.
     */
    List<Long> selectedIds = new ArrayList<>();
    /**
     * Every call id behind the selected rows; one grouped row of three calls adds one entry to
     * selectedIds and three here.
     */
    List<Long> selectedCallIds = new ArrayList<>();

    /**
     * Call ids already removed from the displayed cursor and waiting for DeleteCallsTask. Rows
     * whose ids are here are skipped when computing headers and lose their call button.
     */
    final List<Long> pendingDeleteIds = new ArrayList<>();

    /**
     * The last confirm or spam dialog shown, kept so dismissDialogs can close it.
     */
    private ConfirmDialog dialog;

    /**
     * Set true when selection mode is entered and false after the first refresh that leaves
     * deletions pending.
     */
    private boolean firstLoad = true;

    private final ActionBarDeleteModeCallback actionModeCallback = new SelectionActionModeCallback(this);

    /**
     * Stable ids are switched on before any binding happens.
     */
    CallLogAdapter(ContextWrapper context, Refreshable host, CallLogFragment fragment) {
        setHasStableIds(true);

        this.context = context;
        this.host = host;
        this.fragment = fragment;

        // A contact-info change rebinds every visible row, not just the affected one.
        OnContactInfoChangedListener contactInfoListener = this::notifyDataSetChanged;

        spheres = SphereManager2.getInstance();

        contactInfoCache = new ContactInfoCache(contactInfoListener);
        // Without contacts permission the cache stays disabled until onContactsPermissionGranted
        // restarts it.
        if (!PermissionUtils.hasContactsPermission(context)) {
            contactInfoCache.disable();
            hasContactsPermission = false;
        } else {
            hasContactsPermission = true;
        }

        final Resources resources = context.getResources();

        phoneNumberHelper = NumberInfoCache.getInstance(context);

        CallLogViewBinder viewHelper = new CallLogViewBinder(context, resources);
        itemHelper = new CallLogItemBinder(viewHelper, resources);

        // The grouper gets this adapter as its listener, so grouping results arrive in
        // onGroupingStart and onGroupUpdated.
        cursorHelper = new CallLogGrouper(this);
    }

    /**
     * Returns -1 for ids the grouper never reported. -1 is also what findSectionBefore returns
     * when no earlier row exists.
     */
    private int getSectionIndex(long id) {
        if (sectionIdsById.containsKey(id)) {
            return sectionIdsById.get(id);
        }
        return -1;
    }

    /**
     * Sections 0 and 1 each have their own label; any other value, including -1, falls back to the
     * third string.
     */
    private CharSequence getSectionLabel(int section) {
        if (section == 0) {
            return context.getResources().getString(2131887486);
        }
        if (section == 1) {
            return context.getResources().getString(2131887490);
        }
        return context.getResources().getString(2131887485);
    }

    /**
     * Walks backwards from the current row to the nearest row not pending deletion and returns
     * that row's section, or -1 if none exists. Example: rows A (section 0), B (section 0,
     * pending) and C (section 1); binding C skips B, reaches A and returns 0, so C gets a header.
     */
    private int findSectionBefore(Cursor cursor) {
        int position = cursor.getPosition();
        boolean found = false;
        int result = -1;
        while (cursor.moveToPrevious() && !found) {
            long nextId = cursor.getLong(0);
            if (!pendingDeleteIds.contains(nextId)) {
                result = getSectionIndex(nextId);
                found = true;
            }
        }
        // The caller keeps reading the current row afterwards, so the position has to be restored.
        cursor.moveToPosition(position);
        return result;
    }

    /**
     * Static accessor for the dialog field, for code that holds only an adapter reference.
     */
    static ConfirmDialog getDialog(CallLogAdapter callLogAdapter) {
        return callLogAdapter.dialog;
    }

    static void setDialog(CallLogAdapter callLogAdapter, ConfirmDialog dialog) {
        callLogAdapter.dialog = dialog;
    }

    /**
     * Reports empty only while ready is false, and then only when there are no items or every item
     * is selected. Example: ready false, 5 items, 5 selected gives true; with ready true the
     * result is always false.
     */
    private boolean isListEmpty() {
        boolean empty = !ready;
        if (empty) {
            empty = getItemCount() == 0 || getItemCount() == selectedIds.size();
        }
        return empty;
    }

    static void showSelectionBar(CallLogAdapter callLogAdapter) {
        callLogAdapter.showSelectionActionBar();
    }

    /**
     * Rebinds so rows show the new blocked state, then records the tag that matches the success
     * flag.
     */
    private void onBlockCompleted(boolean isSuccess, BlockedHelper.BlockedCause cause) {
        notifyDataSetChanged();
        Analytics.getInstance().trackEvent(context,
                isSuccess ? CoreEventTag.BLOCK_FROM_CALL_HISTORY : CoreEventTag.UNBLOCK_FROM_CALL_HISTORY);
    }

    /**
     * Only the last number gets the callback, so the completion handler runs once per batch.
     * Example: with 3 numbers and count 3, calls 1 and 2 pass null and call 3 passes the callback;
     * a count that never matches an index means no callback at all.
     */
    private void blockAllNumbers(List<String> numbers, int count, BlockedCauseCallback blockedCallback) {
        int i = 0;
        for (String number : numbers) {
            i++;
            BlockHelper.blockNumber(context, number, BlockedHelper.BlockedCause.MANUAL, (count == i) ? blockedCallback : null);
        }
    }

    /**
     * Completion handler for single-number block and unblock in showBlockDialog: it rebinds and
     * records the tag chosen by the success flag.
     */
    private void onUnblockCompleted(boolean isSuccess, BlockedHelper.BlockedCause cause) {
        notifyDataSetChanged();
        Analytics.getInstance().trackEvent(context,
                isSuccess ? CoreEventTag.BLOCK_FROM_CALL_HISTORY : CoreEventTag.UNBLOCK_FROM_CALL_HISTORY);
    }

    /**
     * Passes the clicked item's id to SphereAccountUtils along with the number; that call's result
     * is returned as the menu's handled flag.
     */
    private boolean onSpamMenuItem(String number, MenuItem menuItem) {
        return SphereAccountUtils.placeCallByHash(context, number, menuItem.getItemId(), createCallListener());
    }

    /**
     * Dispatches on the clicked item's id, launching activities from the application context. It
     * returns false for unknown ids and for view-contact when there is no contact id, but it
     * closes the menu in every case.
     */
    private boolean onOverflowItemClicked(PhoneCallDetails details, String callLogNumber, View view, CallLogViewHolder viewHolder, MenuItem menuItem) {
        Context appContext = DialerApp.getInstance().getContext();
        int id = menuItem.getItemId();
        boolean handled = true;
        if (R.id.menu_copy_number_to_clipboard == id) {
            // Prefers the number stored in the details and falls back to the row's number when
            // that is null or empty.
            String text = (details.number != null && !TextUtils.isEmpty(details.number)) ? details.number.toString() : callLogNumber;
            PhoneDisplayUtils.copyToClipboard(appContext, text);
        } else if (R.id.menu_select == id) {
            toggleSelection(view);
        } else if (R.id.menu_send_sms == id) {
            UiUtil.startActivitySafely(appContext, DialerIntents.getSendSmsIntent(callLogNumber));
        } else if (R.id.menu_send_entry_to_dialer == id) {
            final String text = (details.number != null && !TextUtils.isEmpty(details.number)) ? details.number.toString() : callLogNumber;
            // The cast requires the adapter's context to be the DialtactsActivity.
            DialpadActivity.startWithNumber((DialtactsActivity) context, text);
        } else if (R.id.menu_add_contact == id) {
            // Details are refreshed from the number before the add-contact intent is built from
            // them.
            details.updateFromNumber(appContext);
            UiUtil.startActivitySafely(appContext, DialerIntents.getAddContactIntent(appContext, details));
        } else if (R.id.menu_block == id || R.id.menu_unblock == id) {
            showBlockDialog(viewHolder);
        } else if (R.id.menu_view_virtual_contact == id) {
            final long contactId = details.contactInfo == null ? -1 : details.contactInfo.contactId;
            if (contactId != -1) {
                UiUtil.startActivitySafely(appContext, DialerIntents.getViewContactIntent(contactId));
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }

        // The menu is dismissed whether or not the item was handled.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }

        return handled;
    }

    /**
     * Picks one of four flows. If blocking is unavailable, it opens SpamProtectionActivity. A row
     * with a contact id goes to blockContacts, which asks for confirmation only when blocking. A
     * restricted number opens settings with the block_private extra. Any other non-empty number is
     * either confirmed and blocked, or unblocked at once without a dialog.
     */
    private void showBlockDialog(CallLogViewHolder viewHolder) {
        DialtactsActivity activity = (DialtactsActivity) context;
        if (BlockHelper.isBlockingUnavailable(activity)) {
            UiUtil.startActivitySafely(activity, new Intent(activity, SpamProtectionActivity.class));
            return;
        }
        PhoneCallDetails details = viewHolder.getCallData();
        // A contact id of -1 means no stored contact, so the number path is used instead.
        boolean isVirtual = details.contactInfo != null && details.contactInfo.contactId != -1;
        if (isVirtual) {
            blockContacts(activity, details.contactInfo, !details.isBlockedNumber);
        } else if (details.isRestricted()) {
            Intent intent = new Intent(context, DialerSettingsActivity.class);
            intent.putExtra("block_private", true);
            UiUtil.startActivitySafely(activity, intent);
        } else {
            String number = viewHolder.getNumber();
            if (!TextUtils.isEmpty(number)) {
                BlockedCauseCallback blockedCallback = this::onUnblockCompleted;
                if (!details.isBlockedNumber) {
                    // Kept in the field so dismissDialogs can close it, for example when the
                    // fragment goes away.
                    dialog = new AlertDialogBuilder(activity)
                            .setMessage(context.getString(2131886552, PhoneDisplayUtils.formatDisplayText(number)))
                            .setCancelable(false)
                            .setDismissOnTouchOutside(true)
                            .setNegativeButton(2131886338, null)
                            .setPositiveButton(2131886548, () -> blockNumberManually(number, blockedCallback))
                            .build();
                    dialog.show();
                } else {
                    BlockHelper.unblockNumberManually(context, number, blockedCallback);
                }
            }
        }
    }

    /**
     * Ignored while a snackbar is showing. In delete mode a tap toggles selection instead of
     * opening a menu. The menu and its item visibility are built only when none exists; the
     * listeners are set on every call.
     */
    private void showOverflowMenu(final View row) {
        if (SnackbarHelper.isShowing()) {
            return;
        }
        if (isInDeleteMode()) {
            toggleSelection(row);
            return;
        }
        final CallLogViewHolder viewHolder = (CallLogViewHolder) row.getTag();
        final String callLogNumber = viewHolder.getNumber();
        PhoneCallDetails details = viewHolder.getCallData();
        if (popupMenu == null) {
            FragmentActivity activity = fragment.getActivity();
            // A detached fragment has no activity to theme the menu with, so no menu is shown.
            if (activity == null) {
                return;
            }
            ContextThemeWrapper contextThemeWrapper = ThemedContextUtils.createThemedContext(activity, 2131951884,
                    2131951861);
            popupMenu = new PopupMenu(contextThemeWrapper, viewHolder.nameFrame);
            popupMenu.inflate(2131623936);

            Menu menu = popupMenu.getMenu();
            MenuItem addContactMenuItem = menu.findItem(R.id.menu_add_contact);
            MenuItem viewVirtualContactMenuItem = menu.findItem(R.id.menu_view_virtual_contact);
            // The known-number check decides between Add contact and View contact; each is shown
            // only when the other is hidden.
            boolean isVirtualContact = CallInfoProvider.isKnownNumber(activity, callLogNumber);
            boolean isNumberRestricted = details.isRestricted();
            boolean isSpam = details.spamStatus != null && details.spamStatus.isSpam;
            addContactMenuItem.setVisible(!isVirtualContact && !isNumberRestricted);
            viewVirtualContactMenuItem.setVisible(isVirtualContact);
            // Restricted numbers have no digits, so the copy and send-to-dialer items are hidden.
            if (isNumberRestricted) {
                menu.findItem(R.id.menu_copy_number_to_clipboard).setVisible(false);
                menu.findItem(R.id.menu_send_entry_to_dialer).setVisible(false);
            }
            menu.findItem(R.id.menu_send_sms).setVisible(!isNumberRestricted && SphereManager2.getInstance().getCurrentSphere().isSmsEnabled());

            MenuItem blockMenuItem = menu.findItem(R.id.menu_block);
            MenuItem unblockMenuItem = menu.findItem(R.id.menu_unblock);
            // Both block items stay hidden for spam numbers, voicemail service numbers, and
            // devices where blocking is unsupported.
            if (!isSpam && !details.isVoicemailServiceNumber) {
                final boolean cpMode = BlockHelper.isBlockingSupported(context);
                if (cpMode) {
                    // For restricted numbers the choice follows the global anonymous-blocking
                    // setting; for others it follows the row's blocked flag. Example: restricted
                    // with anonymous blocking off gives Block visible and Unblock hidden.
                    boolean showBlock = isNumberRestricted ? !CallBlockingManager.getInstance().isBlockingAnonymous() : !viewHolder.getCallData().isBlockedNumber;
                    // When blocking is unavailable only the Block item shows, with a different
                    // title; selecting it goes to SpamProtectionActivity through showBlockDialog.
                    if (BlockHelper.isBlockingUnavailable(context)) {
                        blockMenuItem.setVisible(true);
                        blockMenuItem.setTitle(2131886352);
                        unblockMenuItem.setVisible(false);
                    } else {
                        int unblockMenuText = isVirtualContact ? 2131886351 : 2131886350;
                        int blockMenuText = isVirtualContact ? 2131886343 : 2131886342;
                        blockMenuItem.setTitle(blockMenuText);
                        unblockMenuItem.setTitle(unblockMenuText);
                        blockMenuItem.setVisible(showBlock);
                        unblockMenuItem.setVisible(!showBlock);
                    }
                } else {
                    blockMenuItem.setVisible(false);
                    unblockMenuItem.setVisible(false);
                }
            } else {
                blockMenuItem.setVisible(false);
                unblockMenuItem.setVisible(false);
            }

            // Hook for subclasses to change the menu before it is shown; it does nothing here.
            onPrepareOverflowMenu(menu);
        }

        if (popupMenu != null) {
            popupMenu.setOnDismissListener(this::onPopupDismissed);
        }
        if (popupMenu != null) {
            // Set on every call so the click handler sees this row's details and holder, not those
            // of the row the menu was built for.
            popupMenu.setOnMenuItemClickListener((menuItem) -> onOverflowItemClicked(details, callLogNumber, row, viewHolder, menuItem));
            if (popupMenu != null) {
                popupMenu.show();
            }
        }
    }

    /**
     * Clearing the field makes the next long click build a new menu.
     */
    private void onPopupDismissed(PopupMenu popupMenu) {
        this.popupMenu = null;
    }

    /**
     * Shows the fragment's empty view when isListEmpty is true and hides it otherwise.
     */
    private void updateActionBarVisibility() {
        if (isListEmpty()) {
            fragment.setEmptyVisibility(View.VISIBLE);
        } else {
            fragment.setEmptyVisibility(View.GONE);
        }
    }

    /**
     * Selection is tracked by row id, while every call id in the group is added or removed with
     * it. The icon and the action-bar count are then updated.
     */
    private void toggleSelection(View row) {
        CallLogViewHolder viewHolder = (CallLogViewHolder) row.getTag();
        if (selectedIds.contains(viewHolder.rowId)) {
            // The value is boxed, so the element is removed by value rather than by index.
            selectedIds.remove(Long.valueOf(viewHolder.rowId));
            for (long id : viewHolder.ids) {
                selectedCallIds.remove(Long.valueOf(id));
            }
        } else {
            selectedIds.add(viewHolder.rowId);
            for (long id : viewHolder.ids) {
                selectedCallIds.add(id);
            }
        }
        updateSelectionIcon(viewHolder);
        notifySelectionCount();
    }

    /**
     * Puts the action bar into the selection state with the current count, then rebinds all rows.
     */
    private void showSelectionActionBar() {
        ActionBarHost actionBarHost = ((DialtactsActivity) context).getActionBarHost();
        actionBarHost.setDeleteModeCallback(actionModeCallback);
        actionBarHost.setSelectedCount(selectedIds.size());
        notifyDataSetChanged();
    }

    /**
     * Skipped when ActivityManager reports a monkey test run. External-profile calls add a
     * directory extra to the event.
     */
    private void logCallAction(Context applicationContext, PhoneCallDetails details) {
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        Bundle bundle = AnalyticsExtras.create();
        if (details.hasExternalProfile()) {
            ProfileExtras.putExchangeDirectoryExtra(applicationContext, details.externalProfileInfo.getContactUri(), bundle);
        }
        Analytics.getInstance().trackEvent(applicationContext, CoreEventTag.CALL_FROM_HISTORY, bundle);
    }

    /**
     * Rows pending deletion lose their call button. Selected rows swap the photo for the type icon
     * and get one background. Unselected rows get the other background, but only while some row is
     * selected.
     */
    private void updateSelectionIcon(CallLogViewHolder viewHolder) {
        if (pendingDeleteIds.contains(viewHolder.rowId)) {
            viewHolder.callButtonContainer.setVisibility(View.GONE);
        } else {
            viewHolder.callButtonContainer.setVisibility(View.VISIBLE);
            if (selectedIds.contains(viewHolder.rowId)) {
                viewHolder.photoView.setVisibility(View.GONE);
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                if (!selectedIds.isEmpty()) {
                    viewHolder.nameFrame.setBackground(context.getDrawable(2131231383));
                }
            } else {
                viewHolder.photoView.setVisibility(View.VISIBLE);
                viewHolder.typeIcon.setVisibility(View.GONE);
                if (!selectedIds.isEmpty()) {
                    viewHolder.nameFrame.setBackground(context.getDrawable(2131231329));
                }
            }
        }
    }

    /**
     * Reads the group at this position, decides whether a section header goes above it, and builds
     * the call details. A background contact-info load is then started for the holder; positions
     * without a cursor are left unbound.
     */
    private void bindRow(RecyclerView.ViewHolder viewHolder, int position) {
        Cursor cursor = (Cursor) getChildItem(position);
        if (cursor == null) return;

        int childCount = getChildrenCount(position);

        CallLogViewHolder callLogViewHolder = (CallLogViewHolder) viewHolder;
        // Column 0 of the group's first row serves as the row id for selection and sections.
        callLogViewHolder.rowId = cursor.getLong(0);
        callLogViewHolder.ids = readIdsFromCursor(cursor, childCount);
        int previousSection = findSectionBefore(cursor);
        int section = getSectionIndex(callLogViewHolder.rowId);
        // A header is shown only when the section differs from the nearest earlier row still on
        // screen and this row is not pending deletion.
        if (section != previousSection && !pendingDeleteIds.contains(callLogViewHolder.rowId)) {
            callLogViewHolder.accessibilityText = getSectionLabel(section);
        } else {
            callLogViewHolder.accessibilityText = null;
        }

        if (TextUtils.isEmpty(callLogViewHolder.accessibilityText)) {
            callLogViewHolder.leftFrame.setVisibility(View.GONE);
        } else {
            callLogViewHolder.leftFrame.setVisibility(View.VISIBLE);
            ((TextView) callLogViewHolder.leftFrame.getChildAt(0)).setText(callLogViewHolder.accessibilityText);
        }

        // Contact info is resolved synchronously here from the cache or the cursor; the task
        // started below builds on these details.
        final ContactInfo cachedContactInfo = readContactInfo(cursor);
        PhoneCallDetails details = CallLogEntryBuilder.fromCursor(context, cachedContactInfo, cursor, childCount);

        // Holders are recycled, so any lookup still running for the previous row is cancelled
        // before it can write stale data.
        if (callLogViewHolder.loadTask != null) {
            callLogViewHolder.loadTask.cancel(true);
        }
        // The task holds the context only weakly, so a pending lookup does not keep the activity
        // alive.
        WeakReference<ContextWrapper> weakContext = new WeakReference<>(context);
        callLogViewHolder.loadTask = new ContactInfoLoadTask(this, weakContext, details, callLogViewHolder);
        SafeAsyncTasks.executeSafely(callLogViewHolder.loadTask, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Always consumes the long click, even when showOverflowMenu returns early.
     */
    private boolean onRowLongClicked(View row) {
        showOverflowMenu(row);
        return true;
    }

    private void callNumberFromDialog(CallLogViewHolder viewHolder) {
        callNumber(viewHolder);
    }

    private void blockNumberManually(String number, BlockedCauseCallback blockedCallback) {
        BlockHelper.blockNumber(context, number, BlockedHelper.BlockedCause.MANUAL, blockedCallback);
    }

    /**
     * Loads all phone numbers of the contact and does nothing if there are none. With
     * showConfirmDialog it asks once and then blocks every number; without it, it unblocks every
     * number immediately. In both cases the callback goes only to the last number.
     */
    private void blockContacts(Activity activity, ContactInfo contact, boolean showConfirmDialog) {
        final long contactId = contact.contactId;
        List<String> numbers = ContactDataLoader.loadPhoneNumbers(context, contactId);
        final int nbNumbers = numbers.size();
        if (nbNumbers > 0) {
            BlockedCauseCallback blockedCallback = this::onBlockCompleted;
            int i = 0;
            if (showConfirmDialog) {
                dialog = new AlertDialogBuilder(activity)
                        .setMessage(context.getString(2131886348,
                                PhoneDisplayUtils.formatDisplayText(contact.getName())))
                        .setCancelable(false)
                        .setDismissOnTouchOutside(true)
                        .setNegativeButton(2131886338, null)
                        .setPositiveButton(2131886548,
                                () -> blockAllNumbers(numbers, nbNumbers, blockedCallback))
                        .build();
                dialog.show();
            } else {
                for (String number : numbers) {
                    i++;
                    BlockHelper.unblockNumberManually(context, number, nbNumbers == i ? blockedCallback : null);
                }
            }
        }
    }

    /**
     * Spam numbers get a warning dialog that places the call on confirmation. Voicemail service
     * numbers dial voicemail, and anything else goes to callNumber. Analytics and the fragment's
     * reload flag are updated in every branch, even before the spam dialog is answered.
     */
    private void handleCallAction(View icon) {
        CallLogViewHolder viewHolder = (CallLogViewHolder) icon.getTag();
        PhoneCallDetails details = viewHolder.getCallData();
        if (details.spamStatus != null && details.spamStatus.isSpam) {
            dialog = SpamCallDialog.show(context, details.number.toString(), () -> {
                callNumberFromDialog(viewHolder);
            });
        } else if (details.isVoicemailServiceNumber) {
            CallLauncher.callVoicemail(context, null);
        } else {
            callNumber(viewHolder);
        }
        logCallAction(context, details);
        CallLogFragment.setReloadFlag(fragment, true);
    }

    /**
     * A tap on the photo is handled like a tap on the row.
     */
    protected void onPhotoClicked(View row) {
        onItemClicked(row);
    }

    protected void onCallButtonClicked(View row) {
        handleCallAction(row);
    }

    /**
     * The holder is stored as the view tag so click handlers can get it back from the clicked
     * view.
     */
    private RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View callLogView = LayoutInflater.from(context).inflate(2131558453, parent, false);
        CallLogViewHolder viewHolder = new CallLogViewHolder(context, callLogView);
        viewHolder.callButtonContainer.setTag(viewHolder);
        viewHolder.callButtonContainer.setAccessibilityDelegate(null);
        viewHolder.nameFrame.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Reads column 0 from childCount consecutive rows starting at the current one, then restores
     * the position. Example: a group starting at row 4 with 3 children yields the ids of rows 4, 5
     * and 6.
     */
    private long[] readIdsFromCursor(Cursor cursor, int childCount) {
        int position = cursor.getPosition();
        long[] ids = new long[childCount];
        for (int i = 0; i < childCount; i++, cursor.moveToNext()) {
            ids[i] = cursor.getLong(0);
        }
        cursor.moveToPosition(position);
        return ids;
    }

    /**
     * Three outcomes. With permission and a callable number, the cache is used, seeded with info
     * read from the cursor. With permission but an uncallable number, the result is
     * ContactInfo.EMPTY. Without permission, ContactLookupHelper builds the info from the number
     * and country.
     */
    protected ContactInfo readContactInfo(Cursor cursor) {
        final String number = cursor.getString(1);
        final int numberPresentation = cursor.getInt(16);
        final String countryIso = cursor.getString(5);

        ContactInfo fromCp = null;

        if (hasContactsPermission) {
            fromCp = CallLogContactMapper.fromCursor(cursor);
        }

        if (hasContactsPermission && PhoneNumberHelper.isCallableNumber(number, numberPresentation)) {
            return contactInfoCache.getContactInfo(number, countryIso, fromCp);
        }

        if (hasContactsPermission) {
            return ContactInfo.EMPTY;
        }

        return ContactLookupHelper.createContactInfo(number, countryIso);
    }

    /**
     * A non-empty display name from the extra info wins. Otherwise the formatted number is used,
     * and null is returned when that is empty too.
     */
    public String resolveLabel(CharSequence formattedNumber, ExtraInfo extraInfo) {
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getDisplayName())) {
            return extraInfo.getDisplayName();
        }

        return !TextUtils.isEmpty(formattedNumber) ? formattedNumber.toString() : null;
    }

    /**
     * True when anything is selected or when the action bar is already in DELETE mode with nothing
     * selected.
     */
    boolean isInDeleteMode() {
        return !selectedIds.isEmpty() || ((DialtactsActivity) context).getActionBarHost().getMode() == ActionBarController.Mode.DELETE;
    }

    /**
     * Shows a popup listing the sphere's accounts for placing a call to this row's number. This
     * popup is not stored in the popupMenu field, so dismissDialogs does not close it. Returns
     * false when the row has no number.
     */
    @SuppressLint("RestrictedApi")
    protected boolean showCopyMenu(View view) {
        final CallLogViewHolder viewHolder = (CallLogViewHolder) view.getTag();
        final String callLogNumber = viewHolder.getNumber();
        if (null != callLogNumber) {
            ContextThemeWrapper contextThemeWrapper =
                    ThemedContextUtils.createThemedContext(context, 2131951884, 2131951861);
            PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
            SphereAccountUtils.addAccountMenuItems(context.getApplicationContext(), popupMenu);

            // Make sure icons are displayed.
            MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
            // setOptionalIconsVisible is restricted AppCompat API, which is why the lint warning
            // is suppressed on this method.
            menuBuilder.setOptionalIconsVisible(true);
            popupMenu.setOnMenuItemClickListener((menuItem) -> onSpamMenuItem(callLogNumber, menuItem));
            popupMenu.show();

            return true;
        }
        return false;
    }

    /**
     * In delete mode this goes through onRowClicked to showOverflowMenu, which toggles the row's
     * selection. Otherwise it opens the contact card, except for voicemail service numbers.
     */
    protected void onItemClicked(View view) {
        if (isInDeleteMode()) {
            onRowClicked(view);
        } else {
            CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();
            PhoneCallDetails details = callLogViewHolder.getCallData();
            if (!details.isVoicemailServiceNumber) {
                showContactCard(context, details);
            }
        }
    }

    /**
     * The account popup is offered only when the current sphere has accounts; otherwise the long
     * click is consumed and nothing happens.
     */
    protected boolean onItemLongClicked(View view) {
        if (!spheres.getAccounts().isEmpty()) {
            return showCopyMenu(view);
        }
        return true;
    }

    /**
     * A fresh BlockingDialogListener bound to this adapter is created for each call.
     */
    private CallListener createCallListener() {
        return new BlockingDialogListener(this);
    }

    /**
     * Closes the stored dialog and overflow menu but leaves both fields set.
     */
    void dismissDialogs() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Empties all three id lists, leaves delete mode through notifySelectionCount, and asks the
     * host to refresh.
     */
    public void clearSelection() {
        pendingDeleteIds.clear();
        selectedIds.clear();
        selectedCallIds.clear();
        notifySelectionCount();
        host.refresh();
    }

    /**
     * Shows the selection action bar and resets firstLoad for the next deletion round.
     */
    void onSelectionModeEntered() {
        showSelectionActionBar();
        firstLoad = true;
    }

    void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
        notifyDataSetChanged();
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Test hook that stops contact lookups.
     */
    void disableRequestProcessingForTest() {
        contactInfoCache.disable();
    }

    /**
     * Test hook that preloads a cache entry for a number and country.
     */
    void injectContactInfoForTest(String number, String countryIso, ContactInfo contactInfo) {
        contactInfoCache.injectContactInfoForTest(number, countryIso, contactInfo);
    }

    /**
     * Stops when details are null or when the holder rejects them through setCallData. Otherwise
     * it loads the avatar, shows extra-info labels and banners, fills the text and re-attaches
     * every click listener.
     */
    @SuppressLint("RestrictedApi")
    protected void onRowBound(PhoneCallDetails details, CallLogViewHolder holder, WeakReference<ContextWrapper> weakContext) {
        if (details != null) {
            if (!holder.setCallData(details)) {
                return;
            }
        } else {
            return;
        }

        String name = resolveLabel(details.getDisplayName(context), details.extraInfo);
        final String fmtNumber = TextUtils.isEmpty(details.formattedNumber) ? null : details.formattedNumber.toString();
        final boolean isOutgoingCall = details.callTypes[0] == 2
                || (details.isVoicemailServiceNumber && details.callTypes[0] == 4);
        // The context is held weakly; if it is gone, the avatar and photo are skipped while the
        // rest of the row is still bound.
        ContextWrapper appContext = weakContext.get();

        if (appContext != null) {
            AvatarInfo avatarInfo = AvatarInfo.create(appContext, false, details.photo,
                    null, details.largePhoto, details.isMarked, details.isVoicemailServiceNumber,
                    details.zalviDorInfo, details.isRestricted(), name, fmtNumber, true, details.spamStatus,
                    details.premiumNumberInfo, details.hasExternalProfile());

            // If there is no photo yet, the external profile's photo is used.
            if (details.externalProfileInfo != null) {
                // The external profile's photo, when none is set, is written back into details
                // before the photo loads.
                if (details.photo == null) {
                    details.photo = details.largePhoto;
                }
            }

            holder.loadPhoto(details.photoId, details.photoUri, avatarInfo);
        }

        // Labels and banners appear only once the extra-info cache reports ready, and banners also
        // need a right frame on the holder.
        ExtraInfoCache cache = ExtraInfoCache.getInstance();

        if (cache.isReady()) {
            cache.showLabel(fragment.getActivity(), holder.textHolder.numberView);
            if (holder.rightFrame != null) {
                // The fragment itself is passed as the banner listener, so it must implement
                // BannerListener.
                cache.showBanner(fragment.getActivity(), holder.rightFrame,
                        phoneNumberHelper.parseNumber(fmtNumber).getNumber(), (BannerListener) fragment);
            }
        }

        // The item binder fills the text fields from the details.
        itemHelper.with(holder, details);

        holder.updateActionButton();
        holder.refreshWarning();

        updateSelectionIcon(holder);

        // Tags are set again on every bind because each listener gets the holder back through
        // getTag.
        holder.nameFrame.setTag(holder);
        holder.photoView.setTag(holder);
        holder.actionContainer.setTag(holder);
        holder.nameFrame.setOnLongClickListener(this::onRowLongClicked);
        holder.photoView.setOnLongClickListener(this::onRowLongClicked);
        holder.nameFrame.setOnClickListener(this::onItemClicked);
        holder.photoView.setOnClickListener(this::onPhotoClicked);
        holder.actionContainer.setOnClickListener(this::onCallButtonClicked);

        // The call button stays clickable only outside DELETE mode. The account long-click menu is
        // attached only when a formatted number exists.
        if (appContext != null && fmtNumber != null) {
            holder.actionContainer.setClickable(((ActionBarProvider) appContext).getActionBarHost().getMode() != ActionBarController.Mode.DELETE);
            holder.actionContainer.setOnLongClickListener(this::onItemLongClicked);
        }

        holder.nameFrame.setVisibility(View.VISIBLE);

        // Hidden when buttons are turned off; this method does not make them visible again when
        // they are turned back on.
        if (!showButtons) {
            holder.actionContainer.setVisibility(View.GONE);
            if (holder.callTypeIcon != null) {
                holder.callTypeIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Collects column 0 of every item's cursor, not only the selected ones, and skips positions
     * without a cursor.
     */
    protected List<Long> getSelectedIds() {
        int itemCount = getItemCount();
        List<Long> ids = new ArrayList<>(itemCount);

        for (int i = 0; i < itemCount; i++) {
            Cursor cursor = (Cursor) getChildItem(i);
            if (cursor != null) {
                ids.add(cursor.getLong(0));
            }
        }

        return ids;
    }

    @Override
    protected void bindCursor(Cursor cursor) {
        // Regrouping starts by clearing the section map through onGroupingStart.
        cursorHelper.groupRows(cursor);
    }

    /**
     * Empty hook for subclasses to adjust the overflow menu.
     */
    protected void onPrepareOverflowMenu(Menu menu) {
    }

    @Override
    protected void onDataChanged() {
        host.refresh();
    }

    /**
     * Checks cases in a fixed order. An enterprise contact opens the enterprise card. A lookup URI
     * opens, in order of preference, the external profile card for enterprise URIs, the card by
     * account name for virtual cards, or the card by URI when it is not a virtual card. Without a
     * lookup URI the card is opened by number. A virtual card with no account name opens nothing.
     * contactInfo must not be null.
     */
    void showContactCard(Context context, PhoneCallDetails phoneCallDetails) {
        if (phoneCallDetails.contactInfo.isEnterpriseContact) {
            new StringBuilder().append("showContactCard newInstanceForWorkProfile: ").append(phoneCallDetails);
            ContactInfo contactInfo = phoneCallDetails.contactInfo;

            ContactCardActivity.startForEnterpriseNumber(context,
                    contactInfo.number,
                    contactInfo.lookupUri,
                    contactInfo.contactId,
                    contactInfo.photoUri,
                    contactInfo.timestamp);

            return;
        }
        if (phoneCallDetails.contactInfo.lookupUri != null) {
            boolean isVirtualCard = UriStrings.isVirtualCardUri(phoneCallDetails.contactInfo.lookupUri);

            if (phoneCallDetails.hasExternalProfile() && ContactLookupHelper.isEnterpriseUri(phoneCallDetails.contactInfo.lookupUri)) {
                new StringBuilder().append("showContactCard newInstanceForExternalProfile: ").append(phoneCallDetails);
                ContactCardActivity.startForExternalContact(context, phoneCallDetails.externalProfileInfo.getContactUri(), phoneCallDetails.contactInfo.number);
                return;
            }

            if (isVirtualCard && !TextUtils.isEmpty(phoneCallDetails.contactInfo.accountName)) {
                new StringBuilder().append("showContactCard formattedNumber: ").append(phoneCallDetails);
                ContactCardActivity.startForNumber(context, phoneCallDetails.contactInfo.accountName);
                return;
            }

            if (!isVirtualCard) {
                new StringBuilder().append("showContactCard lookupUri: ").append(phoneCallDetails);
                ContactCardActivity.startFromContext(context, phoneCallDetails.contactInfo.lookupUri);
                return;
            }
        } else if (!TextUtils.isEmpty(phoneCallDetails.contactInfo.number)) {
            new StringBuilder().append("showContactCard phoneNumber: ").append(phoneCallDetails);
            ContactCardActivity.startForNumber(context, phoneCallDetails.contactInfo.number);
        }
    }

    /**
     * Permission is checked again before the cache is restarted, so a premature call changes
     * nothing.
     */
    void onContactsPermissionGranted() {
        if (PermissionUtils.hasPermission(context, android.Manifest.permission.READ_CONTACTS)) {
            hasContactsPermission = true;
            contactInfoCache.scheduleStart();
        }
    }

    /**
     * When the number is blocked for the phone account, voicemail is dialled instead. Otherwise
     * the call goes out on the current sphere's accounts, and a null number does nothing.
     */
    void callNumber(CallLogViewHolder viewHolder) {
        final String number = viewHolder.getNumber();
        if (number != null) {
            if (BlockedNumberCache.getInstance().isBlockedByPhoneAccount(null, number)) {
                CallLauncher.callVoicemail(context, null);
            } else {
                // Calls are placed on the current sphere's phone accounts.
                CallLauncher.callWithAccounts(context, number, false, spheres.getAccounts(), createCallListener());
            }
        }
    }

    /**
     * A non-empty selection keeps the action bar in delete mode with the current count; an empty
     * one exits delete mode. Every row is rebound either way.
     */
    void notifySelectionCount() {
        ActionBarHost actionBarHost = ((DialtactsActivity) context).getActionBarHost();
        if (!selectedIds.isEmpty()) {
            actionBarHost.setDeleteModeCallback(actionModeCallback);
            actionBarHost.setSelectedCount(selectedIds.size());
        } else {
            actionBarHost.exitDeleteMode();
        }
        notifyDataSetChanged();
    }

    /**
     * Like clearSelection, but it updates the empty view instead of refreshing the host.
     */
    void resetSelection() {
        pendingDeleteIds.clear();
        selectedIds.clear();
        selectedCallIds.clear();
        notifySelectionCount();
        updateActionBarVisibility();
    }

    /**
     * Moves the selected call ids into the pending list and swaps in a copy of the cursor without
     * those rows. It then shows the deleted snackbar and clears the selection. Example: with calls
     * 10 and 11 selected and the cursor holding rows 10, 11 and 12, the new cursor holds only row
     * 12 and the snackbar reports 2.
     */
    protected void refreshCursorData() {
        pendingDeleteIds.addAll(selectedCallIds);
        selectedCallIds.clear();
        Cursor cursor = getCursor();
        if (cursor != null) {
            // Rewinds to before the first row so the loop's first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            String[] columns = cursor.getColumnNames();
            MatrixCursor newCursor = new MatrixCursor(columns, 1);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (pendingDeleteIds.contains(id)) {
                    // Subclasses are told about each row that is dropped.
                    onRowRemoved(cursor);
                    continue;
                }
                MatrixCursor.RowBuilder rowBuilder = newCursor.newRow();
                for (int i = 0; i < columns.length; i++) {
                    // Every column is copied as its string value, so the new cursor holds text for
                    // all columns.
                    rowBuilder.add(cursor.getString(i));
                }
            }
            swapCursor(newCursor);
        }
        boolean showDeleteMessage = !pendingDeleteIds.isEmpty();
        if (showDeleteMessage) {
            notifySelectionCountText();
        }
        if (showDeleteMessage && firstLoad) {
            firstLoad = false;
        }
        selectedIds.clear();
        notifySelectionCount();
        updateActionBarVisibility();
        notifyDataSetChanged();
    }

    @Override
    public void onGroupUpdated(long rowId, int sectionIndex) {
        // The first section recorded for a row wins. Later updates are ignored until
        // onGroupingStart empties the map.
        if (!sectionIdsById.containsKey(rowId)) {
            sectionIdsById.put(rowId, sectionIndex);
        }
    }

    /**
     * Clearing first is what allows onGroupUpdated to record a section for each row on the new
     * pass.
     */
    @Override
    public void onGroupingStart() {
        sectionIdsById.clear();
    }

    /**
     * Does nothing while a snackbar is showing, which keeps rows still being deleted from being
     * changed.
     */
    void onRowClicked(View row) {
        if (SnackbarHelper.isShowing()) {
            return;
        }
        showOverflowMenu(row);
    }

    /**
     * Returns the ids of all calls that pass the current sphere's filter, excluding voicemail
     * entries. An empty list is returned when call-log permission is missing, the query returns
     * null, or the query throws a RuntimeException.
     */
    protected List<Long> queryCallLogIds() {
        if (PermissionUtils.hasPermission(context, android.Manifest.permission.READ_CALL_LOG)) {
            ContentResolver resolver = context.getContentResolver();
            String baseClause = spheres.getFilterText();

            // With an empty sphere filter, the clause is only the voicemail exclusion.
            if (!TextUtils.isEmpty(baseClause)) {
                baseClause += " AND ";
            }
            baseClause += CallLog.Calls.TYPE + "<>" + CallLog.Calls.VOICEMAIL_TYPE;

            // try-with-resources closes the cursor on every return path.
            try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID},
                    baseClause,
                    null,
                    null)) {
                if (cursor == null) {
                    return new ArrayList<>();
                }

                List<Long> ids = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
                return ids;

            } catch (RuntimeException ignored) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * Restores only when the saved state was in delete mode and has a non-empty id list. Each
     * saved id goes into both selection lists, so a grouped row comes back with just its row id as
     * its call ids. Buttons are hidden and the action bar shows the count.
     */
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            boolean isInDeleteMode = savedState.getBoolean("IS_IN_DELETE_MODE", false);
            if (isInDeleteMode) {
                long[] shortList = savedState.getLongArray("SELECTED_IDS_LIST");
                if (shortList != null && shortList.length > 0) {
                    for (long id : shortList) {
                        selectedIds.add(id);
                        selectedCallIds.add(id);
                    }
                    showButtons = false;
                    notifySelectionCount();
                }
            }
        }
    }

    /**
     * Writes state only in delete mode. When nothing is selected, the id list is left out, and
     * restoreState then restores nothing.
     */
    public void saveState(Bundle bundle) {
        if (isInDeleteMode()) {
            bundle.putBoolean("IS_IN_DELETE_MODE", true);
            if (!selectedIds.isEmpty()) {
                long[] shortList = new long[selectedIds.size()];
                for (int i = 0; i < selectedIds.size(); i++) {
                    shortList[i] = selectedIds.get(i);
                }
                bundle.putLongArray("SELECTED_IDS_LIST", shortList);
            }
        }
    }

    void notifySelectionCountText() {
        ((DialtactsActivity) context).showDeletedSnackbar(this, pendingDeleteIds.size());
    }

    /**
     * Starts DeleteCallsTask on a copy of the pending ids, so later changes to the list do not
     * reach the task. It does nothing when refreshCursorData has not queued anything.
     */
    public void deleteSelectedCallLogs() {
        if (!pendingDeleteIds.isEmpty()) {
            ArrayList<Long> selectedLogs = new ArrayList<>(pendingDeleteIds);
            new StringBuilder().append("Really delete call logs ").append(selectedLogs.size());
            new DeleteCallsTask(this, selectedLogs).execute();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindRow(viewHolder, position);
    }

    @Override
    public void onGroupMerged(int numDeleted, int currentSize, boolean limitWasReached) {
        // Only forwards to the base class.
        super.onGroupMerged(numDeleted, currentSize, limitWasReached);
    }

    void clearContactCache() {
        // Drops cached entries, while shutdown below stops the cache.
        contactInfoCache.clear();
    }

    void relieveContactCache() {
        contactInfoCache.shutdown();
    }

    /**
     * Empty hook that refreshCursorData calls for each row it removes.
     */
    protected void onRowRemoved(Cursor cursor) {
    }
}
