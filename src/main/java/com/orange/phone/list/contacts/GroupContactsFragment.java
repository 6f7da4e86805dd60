/*
 * Shows the device contacts in a RecyclerView, optionally narrowed to one contact group chosen
 * from a popup. onCreateView builds the adapter and layout manager. onResume then starts loader 0,
 * either directly or through restoreGroupSelection, which reloads the groups, picks the stored or
 * default group and calls selectGroup. onCreateLoader chooses a group or all-contacts loader from
 * the bundle and the user settings, and onLoadFinished hands the cursor to showContacts.
 * onScrollChange keeps a floating section header, the rows' inline headers and the fast scroller
 * label consistent while scrolling.
 */
package com.orange.phone.list.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.contact.contactcard.ContactDataLoader;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.widget.EmptyContentView;

import caller.photo.ContactGroup;
import caller.photo.GroupListAdapter;
import contactlist.ContactClickListener;
import contactlist.FastScrollListener;
import listeners.ListenerLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GroupContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnScrollChangeListener {
    private EmptyContentView emptyView;
    private FastScroller fastScroller;
    private RecyclerView recyclerView;
    private TextView sectionHeader;
    private View groupHintView;
    private TextView groupNameView;
    private ListPopupWindow groupPopup;
    private GroupListAdapter groupPopupAdapter;
    /**
     * First visible adapter position seen by the previous onScrollChange call, used to re-show
     * that row's inline header once the top section changes.
     */
    private int firstVisiblePosition;
    /**
     * Group id to group, refilled on each restoreGroupSelection. It is read by the popup and by
     * selectGroup for the displayed name.
     */
    private final HashMap<String, ContactGroup> groupsById = new HashMap<>();

    private ContactsAdapter adapter;
    private LinearLayoutManager layoutManager;

    //region popup
    private void showGroupPopup(@NonNull View anchor) {
        anchor.requestFocus();

        groupPopup = new ListPopupWindow(getContext());
        groupPopup.setAnchorView(anchor);
        groupPopup.setDropDownGravity(Gravity.END);
        groupPopup.setModal(true);

        // Copies the map values so the popup has a stable, sorted order. Its positions are what
        // onGroupItemSelected later indexes.
        final ArrayList<ContactGroup> groupsSortedById = new ArrayList<>(groupsById.values());

        // Uses ContactGroup's own natural ordering.
        Collections.sort(groupsSortedById);

        groupPopupAdapter = new GroupListAdapter(groupsSortedById);
        groupPopupAdapter.updateSelectedGroup();

        groupPopup.setAdapter(groupPopupAdapter);
        groupPopup.setOnItemClickListener((parent, view, position, id) -> onGroupItemSelected(parent, view, position, id));
        groupPopup.setWidth(groupPopupAdapter.measureMaxWidth(getContext()));
        groupPopup.show();
    }

    private void selectGroup(String id) {
        // Stores the choice globally, so the next restoreGroupSelection reselects the same group.
        SphereManager2.getInstance().setAccountId(id);

        if (groupNameView != null) {
            final ContactGroup group = groupsById.get(id);

            // An id missing from the map leaves the previous name on screen.
            if (group != null) {
                groupNameView.setText(group.getName());
            }
        }

        Bundle args = new Bundle();
        // This key must match the one onCreateLoader reads.
        args.putString("contact_group_id_key", id);

        // Restarting rather than initialising discards the running loader, so a new group id
        // always produces a fresh query through onCreateLoader.
        LoaderManager.getInstance(this).restartLoader(0, args, this);

        // The popup adapter exists only after the popup has been opened once.
        if (groupPopupAdapter != null) {
            groupPopupAdapter.updateSelectedGroup();
        }
    }

    /**
     * Reloads the group summaries and reselects the stored group. Does nothing while getContext() gives no
     * context.
     */
    private void restoreGroupSelection() {
        final Context context = getContext();

        if (context == null) {
            return;
        }

        String selectedGroupId = SphereManager2.getInstance().getAccountId();

        groupsById.clear();
        // Loading the summaries here means groups added or removed since the last resume are
        // reflected.
        groupsById.putAll(ContactDataLoader.loadGroupSummaries(context));

        // A stored id that no longer matches any group falls back to the all-contacts id, which
        // onCreateLoader treats as "no group filter".
        if (!groupsById.containsKey(selectedGroupId)) {
            selectedGroupId = "OD_GROUP_ALL_DEFAULT_ID";
        }

        selectGroup(selectedGroupId);

        groupNameView.setOnClickListener(view -> showGroupPopup(view));
    }

    private void onGroupItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the sorted list given to the adapter in showGroupPopup.
        selectGroup(((ContactGroup) groupPopupAdapter.getItem(position)).getId());
        groupPopup.dismiss();
    }
    //endregion

    public void showContacts(Loader<Cursor> loader, Cursor contactData) {
        adapter.swapCursor(contactData);

        // A null or empty cursor hides the list and fast scroller and shows the empty view
        // instead.
        if ((contactData == null) || (contactData.getCount() == 0)) {
            emptyView.setVisibility(View.VISIBLE);

            // The group-specific message is used only in group mode. Otherwise the default message
            // set in onCreateView stays.
            if ((UserSettings.getInstance().isShowGroupOfContacts())) {
                emptyView.showMessage(R.string.msg_no_contact_in_group);
            }

            recyclerView.setVisibility(View.GONE);
            fastScroller.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The fast scroller is attached only when there are rows, after the new cursor is in
            // the adapter.
            fastScroller.attach(adapter, layoutManager);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String groupId = null;

        if ((args != null) && args.containsKey("contact_group_id_key")) {
            groupId = args.getString("contact_group_id_key");
        }

        final UserSettings settings = UserSettings.getInstance();
        String currentSphereId = SphereManager2.getInstance().getSphereId();

        // The group loader is used only in group mode with a specific group. The all-contacts id,
        // or group mode switched off, gives the unfiltered loader. The boolean passed on is true
        // when not-callable contacts are disabled for the current sphere.
        if ((settings.isShowGroupOfContacts()) && !"OD_GROUP_ALL_DEFAULT_ID".equals(groupId)) {
            return new GroupContactsLoader(getContext(), groupId, !settings.isNotCallableContactsEnabled(currentSphereId));
        } else {
            return new ContactsLoader(getContext(), !settings.isNotCallableContactsEnabled(currentSphereId));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter so the list no longer reads the cursor the loader is about to
        // release.
        recyclerView.setAdapter(null);
        recyclerView.setOnScrollChangeListener(null);
        adapter = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only applied on first creation; a recreated fragment keeps its restored state.
        if (savedInstanceState == null) {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_list_fragment, container, false);

        fastScroller = v.findViewById(R.id.fast_scroller);
        sectionHeader = v.findViewById(R.id.header_textview);
        recyclerView = v.findViewById(R.id.recycler_view);
        // Row clicks go to whichever ContactClickListener ListenerLocator finds for this fragment.
        adapter = new ContactsAdapter(ListenerLocator.findListener(this, ContactClickListener.class));
        recyclerView.setAdapter(adapter);
        layoutManager = new ContactsLayoutManager(this, getContext());
        recyclerView.setLayoutManager(layoutManager);

        emptyView = v.findViewById(R.id.empty_view);
        emptyView.setImageResId(R.drawable.ic_no_contact);
        // The default empty message, replaced by the group message in showContacts only in group
        // mode.
        emptyView.showMessage(R.string.no_contact_message);

        groupHintView = v.findViewById(R.id.button_groups);
        groupNameView = v.findViewById(R.id.groups_name);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The popup is dismissed here so it does not stay attached to a paused screen.
        if (groupPopup != null) {
            groupPopup.dismiss();
        }

    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        final int newFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        final int newLastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // NO_POSITION means no rows are laid out, for example with an empty list, so there is
        // nothing to label.
        if (newLastVisibleItem == RecyclerView.NO_POSITION) {
            return;
        }

        // While the fast scroller thumb is dragged, its label is left alone here.
        if (!fastScroller.isDragging()) {
            fastScroller.updateSectionLabel(adapter.getSectionTitle(newFirstVisibleItem));
        }

        final String label = adapter.getSectionTitle(newLastVisibleItem);
        final FastScrollListener fastScrollListener = ListenerLocator.findListener(this, FastScrollListener.class);

        if (fastScrollListener != null) {
            // Reports scrolling when either the list itself or the fast scroller is being dragged.
            fastScrollListener.setScrolling((recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) || fastScroller.isDragging());
        }

        // At the top of the list the adapter's own header handles the first section, so the
        // floating header is hidden.
        if (newFirstVisibleItem == 0) {
            adapter.updateHeaderVisibility();
            sectionHeader.setVisibility(View.INVISIBLE);
        } else if (adapter.getSectionTitle(newFirstVisibleItem).equals(label)) {
            sectionHeader.setText(label);
            sectionHeader.setVisibility(View.VISIBLE);

            View sH = getViewHolder(newFirstVisibleItem).getHeaderView();

            if (sH != null) {
                sH.setVisibility(View.INVISIBLE);
            }

            sH = getViewHolder(newLastVisibleItem).getHeaderView();

            if (sH != null) {
                sH.setVisibility(View.INVISIBLE);
            }
        } else {
            // When two sections are visible, the floating header is hidden and the inline headers
            // are shown, so the incoming section header can be seen scrolling in.
            sectionHeader.setVisibility(View.INVISIBLE);

            View sH = getViewHolder(newFirstVisibleItem).getHeaderView();

            if (sH != null) {
                sH.setVisibility(View.VISIBLE);
            }

            sH = getViewHolder(newLastVisibleItem).getHeaderView();

            if (sH != null) {
                sH.setVisibility(View.VISIBLE);
            }
        }

        // The row that was on top before this scroll may have had its inline header hidden above.
        // If its section differs from the new top row's, the header is shown again. For example,
        // scrolling from the last A row to the first B row restores the A row's header.
        ContactViewHolder vh = getViewHolder(firstVisiblePosition);

        if ((vh != null) && !adapter.getSectionTitle(firstVisiblePosition).equals(adapter.getSectionTitle(newFirstVisibleItem))) {
            View sH = vh.getHeaderView();
            sH.setVisibility(View.VISIBLE);
        }

        // Remembered for the next call's comparison.
        firstVisiblePosition = newFirstVisibleItem;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared on each resume until the first scroll event recomputes it.
        sectionHeader.setVisibility(View.INVISIBLE);

        // No loader is started without an attached activity and read-contacts permission, so the
        // list keeps its previous state.
        if ((getActivity() != null) && (isAdded()) && PermissionUtils.hasReadContactsPermission(getContext())) {
            if (UserSettings.getInstance().isShowGroupOfContacts()) {
                groupHintView.setVisibility(View.VISIBLE);
                restoreGroupSelection();
            } else {
                groupHintView.setVisibility(View.GONE);
                // A null bundle has no group key, so onCreateLoader falls to the all-contacts
                // loader while group mode is off.
                LoaderManager.getInstance(this).restartLoader(0, null, this);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showContacts(loader, data);
    }

    /**
     * Package-level accessors that give other classes in this package the fragment's private
     * adapter, fast scroller and list.
     */
    static ContactsAdapter getAdapter(GroupContactsFragment fragment) {
        return fragment.adapter;
    }

    static FastScroller getFastScroller(GroupContactsFragment fragment) {
        return fragment.fastScroller;
    }

    static RecyclerView getRecyclerView(GroupContactsFragment fragment) {
        return fragment.recyclerView;
    }

    /**
     * Returns null when the position has no bound view holder, for example when it is off screen.
     */
    private ContactViewHolder getViewHolder(int position) {
        return (ContactViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }
}
