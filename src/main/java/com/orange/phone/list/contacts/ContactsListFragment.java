/*
 * Shows the device contacts in a RecyclerView with a fast scroller and a floating section header,
 * plus an optional group filter outside picker mode. All loading goes through one loader id.
 * Picker mode is set from the fragment's XML attribute in onInflate. When the read-contacts
 * permission is granted, onResume either sets up group selection or restarts the loader with no
 * arguments. filterByGroup and filterByLike restart the same loader with a group id or a text
 * filter, and onCreateLoader picks the loader class from those arguments and the mode.
 * onLoadFinished swaps the cursor into the adapter and toggles the empty view, while
 * onScrollChange keeps the headers in step with the visible range.
 */
package com.orange.phone.list.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.contact.contactcard.ContactDataLoader;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;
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
import java.util.List;

public class ContactsListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnScrollChangeListener {

    /**
     * Compared against the fragment's XML attribute text in onInflate. It is also used as a Bundle
     * key by ContactPickerActivity.
     */
    public static final String CONTACT_PICKER_MODE = "CONTACT_PICKER_MODE";

    /**
     * Every restart reuses this single id, so each new query replaces the previous one instead of
     * running alongside it.
     */
    private static final int CONTACTS_MANAGER_ID = 0;

    /**
     * Each restart passes only one of these two keys: a group filter carries no text filter, and a
     * text filter carries no group id.
     */
    private static final String CONTACT_GROUP_ID = "contact_group_id_key";

    private static final String CONTACT_LIKE = "contact_like_key";

    // The modes: normal or contacts picker
    private boolean contactPickerMode;
    // The list's adapter
    private ContactsAdapter contactsAdapter;
    // The list's layout manager
    private LinearLayoutManager layoutManager;
    // Empty view
    private EmptyContentView emptyView;
    // List's Section header
    private TextView sectionHeader;
    // The list itself
    private RecyclerView recyclerView;
    // The last first position visible.
    private int lastFirstVisiblePosition;

    private FastScroller fastScroller;

    private ListPopupWindow groupPopup;

    private GroupListAdapter groupAdapter;

    /**
     * Maps group id to group. initGroupSelection fills it, filterByGroup reads the label from it,
     * and showGroupPopup lists its values.
     */
    private final HashMap<String, ContactGroup> groups = new HashMap<>();
    private TextView groupLabel;
    private View groupContainer;

    /**
     * Pads the bottom by the system window inset so the last rows are not drawn under the
     * navigation area. The insets are then consumed so child views do not apply them again.
     */
    private static WindowInsets applyBottomInset(View view, WindowInsets insets) {
        view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        // Consume insets
        return insets.consumeSystemWindowInsets();
    }

    private void onGroupSelected(AdapterView parent, View view, int position, long id) {
        // The position indexes the sorted list built in showGroupPopup, which is the list this
        // adapter was given.
        ContactGroup groupItem = (ContactGroup) groupAdapter.getItem(position);
        filterByGroup(groupItem.getId());
        groupPopup.dismiss();
    }

    private void showGroupPopup(View anchor) {
        anchor.requestFocus();

        // A new popup and adapter are built on each tap, replacing the previous references.
        // onPause dismisses whichever popup was created last.
        groupPopup = new ListPopupWindow(getContext());
        groupPopup.setAnchorView(anchor);
        groupPopup.setDropDownGravity(Gravity.END);
        groupPopup.setModal(true);
        List<ContactGroup> groupsSorted = new ArrayList<>(
                groups.values());
        // Sorted by ContactGroup's natural ordering, since HashMap values come in no fixed order.
        Collections.sort(groupsSorted);
        groupAdapter = new GroupListAdapter(
                groupsSorted
        );
        groupAdapter.updateSelectedGroup();
        groupPopup.setAdapter(groupAdapter);
        groupPopup.setOnItemClickListener((parent, v, position, id) -> onGroupSelected(parent, v, position, id));
        // The popup is sized to the widest group row rather than to the anchor.
        groupPopup.setWidth(groupAdapter.measureMaxWidth(getContext()));
        groupPopup.show();
    }


    private void filterByGroup(String groupId) {
        // The chosen id is stored in SphereManager2, so initGroupSelection can restore it on the
        // next resume.
        SphereManager2.getInstance().setAccountId(
                groupId
        );
        if (groupLabel != null) {
            ContactGroup selectedGroup = groups.get(groupId);
            // An id that is not in groups leaves the label text unchanged.
            if (selectedGroup != null) {
                groupLabel.setText(selectedGroup.getName());
            }
        }
        Bundle args = new Bundle();
        args.putString(CONTACT_GROUP_ID, groupId);
        // The arguments carry only the group id, so any text filter from filterByLike is not
        // applied to this load.
        LoaderManager.getInstance(this).restartLoader(
                        CONTACTS_MANAGER_ID,
                        args,
                        ContactsListFragment.this
                );
        // groupAdapter is null until the popup has been shown once.
        if (groupAdapter != null) {
            groupAdapter.updateSelectedGroup();
        }
    }

    private void initGroupSelection() {
        Context capturedContext = getContext();
        // With no context the fragment is not attached, so groups cannot be loaded and nothing is
        // done.
        if (capturedContext == null) {
            return;
        }

        String savedGroupId = SphereManager2.getInstance().getAccountId();
        groups.clear();
        groups.putAll(ContactDataLoader.loadGroupSummaries(
                capturedContext
        ));
        // A saved id that is not among the loaded groups falls back to the all-contacts id.
        // onCreateLoader maps that id to the plain ContactsLoader.
        if (!groups.containsKey(savedGroupId)) {
            savedGroupId = "OD_GROUP_ALL_DEFAULT_ID";
        }
        filterByGroup(savedGroupId);

        // The click listener is set on every call, replacing the previous one.
        groupLabel.setOnClickListener(v -> showGroupPopup(v));

    }

    // Called when data is loaded (or reloaded)
    public void showContacts(Loader<Cursor> loader, Cursor data) {
        // The cursor is swapped in before the visibility checks, so the adapter matches the data
        // even when the result is empty.
        contactsAdapter.swapCursor(data);
        // A null or empty cursor shows the empty view. Outside picker mode with groups enabled,
        // the message is replaced by empty_streams_details; otherwise the message set in
        // onCreateView remains.
        if (data == null || data.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (!contactPickerMode && UserSettings.getInstance().isShowGroupOfContacts()) {
                emptyView.showMessage(
                        R.string.empty_streams_details
                );
            }
            recyclerView.setVisibility(View.GONE);
            fastScroller.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fastScroller.attach(
                    contactsAdapter,
                    layoutManager
            );
        }
    }

    /**
     * Only PickerContactsLoader receives the text, because onCreateLoader passes like only in
     * picker mode.
     */
    public void filterByLike(String likeString) {
        Bundle args = new Bundle();
        args.putString(CONTACT_LIKE, likeString);
        LoaderManager.getInstance(this).restartLoader(
                        CONTACTS_MANAGER_ID,
                        args,
                        ContactsListFragment.this
                );
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the adapter and scroll listener and drops the adapter reference.
        recyclerView.setAdapter(null);
        recyclerView.setOnScrollChangeListener(null);
        contactsAdapter = null;
    }

    // Called when the loader is needed
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both stay null when args is null, as with the restart in onResume.
        String groupId = null;
        String like = null;

        if (args != null) {
            if (args.containsKey(CONTACT_GROUP_ID)) {
                groupId = args.getString(CONTACT_GROUP_ID);
            }
            if (args.containsKey(CONTACT_LIKE)) {
                like = args.getString(CONTACT_LIKE);
            }
        }

        UserSettings settings = UserSettings.getInstance();

        // The sphere id feeds the picker loader and the callable-contacts setting. For example,
        // with groups shown and args holding CONTACT_GROUP_ID "OD_GROUP_ALL_DEFAULT_ID", the
        // second test fails and a ContactsLoader is built. Any other group id builds a
        // GroupContactsLoader.
        final String currentSphereId = SphereManager2.getInstance().getSphereId();

        // Picker mode always uses the text-filter loader. Otherwise the group loader is used only
        // with groups enabled and a specific group chosen, and all other cases load every contact.
        // The flag passed is the negation of isNotCallableContactsEnabled.
        return contactPickerMode ?
                new PickerContactsLoader(getContext(),
                        like, currentSphereId)
                : (settings.isShowGroupOfContacts() && !"OD_GROUP_ALL_DEFAULT_ID".equals(groupId)) ?
                new GroupContactsLoader(getContext(),
                        groupId, !settings.isNotCallableContactsEnabled(currentSphereId))
                : new ContactsLoader(getContext(),
                        !settings.isNotCallableContactsEnabled(currentSphereId));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options menu is turned off only on first creation, not when the fragment is restored
        // from saved state.
        if (savedInstanceState == null) {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_fragment, container, false);
        // Without edge-to-edge the layout does not fit system windows. With edge-to-edge it pads
        // itself through applyBottomInset.
        if (!DeviceUtils.isEdgeToEdgeEnabled()) {
            view.setFitsSystemWindows(false);
        } else {
            view.setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(v, insets));
        }

        // initialize members
        fastScroller = view.findViewById(R.id.fast_scroller);
        sectionHeader = view.findViewById(R.id.header_textview);

        // initialize the main list
        recyclerView = view.findViewById(R.id.recycler_view);
        // Contact clicks go to whatever ContactClickListener ListenerLocator finds for this
        // fragment.
        contactsAdapter = new ContactsAdapter(
                ListenerLocator.findListener(this, ContactClickListener.class));
        recyclerView.setAdapter(contactsAdapter);
        layoutManager = new ContactsLayoutManager(this, getContext());
        recyclerView.setLayoutManager(layoutManager);

        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setImageResId(R.drawable.ic_no_contact);
        emptyView.showMessage(R.string.contact_list_empty);

        // The group button is shown or hidden later in onResume, depending on mode and settings.
        groupContainer = view.findViewById(R.id.button_groups);
        groupLabel = view.findViewById(R.id.groups_name);

        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showContacts(loader, data);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // Reads the list mode from the fragment's XML attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContactsListFragment);
        // Index 0 is the first attribute of the ContactsListFragment styleable. Only the exact
        // text CONTACT_PICKER_MODE turns picker mode on, and any other value or no value leaves it
        // off.
        CharSequence mode = ta.getText(0);
        if (mode != null && CONTACT_PICKER_MODE.contentEquals(mode)) {
            contactPickerMode = true;
        }
        // TypedArray instances must be recycled after use.
        ta.recycle();
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // -1 is RecyclerView.NO_POSITION, returned when no item is visible. In that case no header
        // state is touched.
        if (last == -1) { // no visible item
            return;
        }

        // While the user drags the fast scroller, its label is left alone so it is not overwritten
        // from the list position.
        if (!fastScroller.isDragging()) {
            fastScroller.updateSectionLabel(contactsAdapter.getSectionTitle(first));
        }

        String sectionLast = contactsAdapter.getSectionTitle(last);

        // Tells the parent whether the user is currently scrolling the list
        FastScrollListener listener = ListenerLocator.findListener(this, FastScrollListener.class);
        if (listener != null) {
            // Scrolling means a finger drag on the list or on the fast scroller. A fling that is
            // settling counts as not scrolling.
            listener.setScrolling(
                    recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                            || fastScroller.isDragging()
            );
        }

        // At the very top the floating header is hidden and the adapter decides which row headers
        // show.
        if (first == 0) {
            contactsAdapter.updateHeaderVisibility();
            sectionHeader.setVisibility(View.INVISIBLE);
        } else {
            String sectionFirst = contactsAdapter.getSectionTitle(first);
            // If first and last are in the same section, say both "B", the floating header shows
            // "B" and both rows' own headers are hidden to avoid a duplicate. If they differ, say
            // "B" and "C", the floating header is hidden and the rows' headers are shown, so the
            // next section's header scrolls in.
            if (sectionFirst.equals(sectionLast)) {
                sectionHeader.setText(sectionLast);
                sectionHeader.setVisibility(View.VISIBLE);
                View container = getViewHolderAt(first).getHeaderView();
                if (container != null) {
                    container.setVisibility(View.INVISIBLE);
                }
                container = getViewHolderAt(last).getHeaderView();
                if (container != null) {
                    container.setVisibility(View.INVISIBLE);
                }
            } else {
                sectionHeader.setVisibility(View.INVISIBLE);
                View container = getViewHolderAt(first).getHeaderView();
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
                container = getViewHolderAt(last).getHeaderView();
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        }

        // The row that was first on the previous event may have had its header hidden. If the
        // first visible section has changed since then, for example from "A" to "B", that header
        // is shown again. The holder is null once that row has been recycled.
        ContactViewHolder holder = getViewHolderAt(lastFirstVisiblePosition);
        if (holder != null && !contactsAdapter.getSectionTitle(lastFirstVisiblePosition).equals(contactsAdapter.getSectionTitle(first))) {
            holder.getHeaderView().setVisibility(View.VISIBLE);
        }

        // Remembered for comparison on the next scroll event.
        lastFirstVisiblePosition = first;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A popup left open would outlive the paused screen, so it is dismissed here.
        if (groupPopup != null) {
            groupPopup.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The floating header starts hidden on each resume until the next scroll event sets it.
        sectionHeader.setVisibility(View.INVISIBLE);
        Activity activity = getActivity();
        if ((activity == null) || (!isAdded())) {
            return;
        }
        // Without the read-contacts permission nothing is loaded, and the group container keeps
        // its previous visibility.
        if (PermissionUtils.hasReadContactsPermission(
                getContext())) {
            if (!contactPickerMode && UserSettings.getInstance().isShowGroupOfContacts()) {
                groupContainer.setVisibility(View.VISIBLE);
                // initGroupSelection ends in filterByGroup, which restarts the loader with the
                // restored group.
                initGroupSelection();
            } else {
                groupContainer.setVisibility(View.GONE);
                // Null arguments lead onCreateLoader to a PickerContactsLoader with no text in
                // picker mode. Otherwise, since groups are off, they lead to a ContactsLoader.
                LoaderManager.getInstance(this).restartLoader(
                                CONTACTS_MANAGER_ID,
                                null,
                                this
                        );
            }
        }
    }

    /**
     * These package-level static accessors expose the fragment's views and adapter to other
     * classes in this package.
     */
    static ContactsAdapter getAdapter(ContactsListFragment fragment) {
        return fragment.contactsAdapter;
    }

    static FastScroller getFastScroller(ContactsListFragment fragment) {
        return fragment.fastScroller;
    }

    static RecyclerView getRecyclerView(ContactsListFragment fragment) {
        return fragment.recyclerView;
    }

    private ContactViewHolder getViewHolderAt(int position) {
        // Returns null when no holder is bound at that adapter position, for example when the row
        // is off screen.
        return (ContactViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }
}
