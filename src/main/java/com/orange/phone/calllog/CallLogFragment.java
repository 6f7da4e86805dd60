/*
 * Shows the device call log in a RecyclerView, with an empty view, an optional filter popup, a
 * banner and a promo fragment. onCreate builds a CallLogQueryHandler and watches the call log and
 * contacts providers. If call or contacts permission is missing, it opens FirstUseActivity and
 * finishes instead. A query starts in refresh, gated by needsReload in reloadData. Its results
 * come back through checkCursor, which posts showCursor to the UI thread to swap the adapter
 * cursor. The chosen filter lives in SphereManager2 and is mirrored here in filterId and
 * filterKey. onResume re-applies it, and onPause drops the cache listeners that onResume added.
 */
package com.orange.phone.calllog;

import calllog.filter.CallLogFilters;
import calllog.filter.FilterAdapter;
import calllog.filter.FilterItem;

import app.remote.multiservice.CacheListener;
import app.remote.multiservice.NumberInfoCache;
import app.snackbar.SnackbarHelper;

import com.orange.phone.BannerManager;
import com.orange.phone.DialerApp;
import com.orange.phone.OngoingCallFragment;
import com.orange.phone.R;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ConnectionListener;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.list.CallLogHost;
import com.orange.phone.widget.EmptyContentView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.voicemail.VoicemailFragmentManager;
import com.orange.phone.firstuse.FirstUseActivity;

import java.util.List;
import java.util.Map;

/**
 * Displays a list of call log entries.
 */
public class CallLogFragment extends Fragment implements CallLogViewContract, CallLogListener, Refreshable {
    private static final String TAG = CallLogFragment.class.getSimpleName();
    /**
     * Set at most once by setHostListener and null until then. Every use checks for null: it
     * receives count and subscription changes and is asked for the current tab in onStop.
     */
    CallLogHost hostListener = null;
    CallLogAdapter callLogAdapter;
    protected RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    EmptyContentView emptyView;
    private OngoingCallFragment promoFragment;
    private KeyguardManager keyguardManager;
    /**
     * Passed to fetchCallsAsync on each refresh. Set by the constructor, restored from saved
     * state, and replaced by applyFilter.
     */
    private CallLogFilterId filterId;
    private View filterContainer;
    private TextView filterLabel;
    private FilterAdapter filterAdapter;
    private ListPopupWindow filterPopup;
    /**
     * Filter text last read from SphereManager2 in applyFilter. It stays null until the first
     * applyFilter gets past its early return. That makes the first call refresh even when the id
     * is unchanged, and skip the analytics event.
     */
    private String filterKey;
    /**
     * call log max size
     */
    protected int logLimit;
    /**
     * call log max date
     */
    private long dateLimit;
    /**
     * Created in onCreate only after the first-use check passes, so it stays null when that check
     * redirects.
     */
    CallLogQueryHandler callLogLoader;
    protected final Handler handler = new Handler();
    /**
     * Registered on the call log URI in onCreate and unregistered in onDestroy. contactsObserver
     * is a second instance of the same type, used for the contacts URI.
     */
    private final ContentObserver callLogObserver = new CallLogObserver(this);
    private final ContentObserver contactsObserver = new CallLogObserver(this);
    /**
     * Both listeners are added in onResume and removed in onPause. Each posts an adapter
     * notifyDataSetChanged to handler rather than running it on the caller's thread.
     */
    private final CacheListener sphereListener = new CallLogSphereListener(this);
    private final ConnectionListener settingsListener = new CallLogRefreshListener(this);
    /**
     * loadFinished is set by onCallLogLoaded and displayed by showCursor; once true, neither is
     * cleared in this class. pendingInitialLoad is set by each onStart and cleared by
     * maybeStartLoading.
     */
    private boolean loadFinished;
    private boolean displayed;
    private boolean pendingInitialLoad;
    /**
     * Starts true so the first reloadData queries. While false, reloadData only redraws the rows.
     * setReloadFlag, forceReload, reloadAfterChange and a newly granted permission set it, and
     * reloadData clears it after starting refresh.
     */
    private boolean needsReload = true;

    // Last known state of the call log read permission.
    private boolean hasReadCallLogPermission = false;

    /**
     * Last value seen by setUserVisibleHint. It starts false, so the first true call counts as a
     * change.
     */
    private boolean userVisible = false;

    /**
     * Defaults are limit -1 and date limit 0. Saved state overrides both in onCreate.
     */
    public CallLogFragment() {
        // The framework recreates fragments through this public no-argument form. The filter and
        // limits then come back only through the bundle read in onCreate.
        this(CallLogFilterId.ALL_ID, -1);
    }

    @SuppressLint("ValidFragment")
    public CallLogFragment(CallLogFilterId callLogFilterId) {
        this(callLogFilterId, -1);
    }

    @SuppressLint("ValidFragment")
    CallLogFragment(CallLogFilterId callLogFilterId, int limit) {
        this(callLogFilterId, limit, 0);
    }

    @SuppressLint("ValidFragment")
    private CallLogFragment(CallLogFilterId callLogFilterId, int limit, long dateLim) {
        filterId = callLogFilterId;
        logLimit = limit;
        dateLimit = dateLim;
    }

    /**
     * Lets package code set the private needsReload flag. It does not start a reload by itself.
     */
    static void setReloadFlag(CallLogFragment fragment, boolean reload) {
        fragment.needsReload = reload;
    }

    static String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // With no live activity, nothing is created or registered.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Returns before the loader and observers are set up. callLogLoader then stays null, which
        // refresh and onStop check for.
        if (redirectIfFirstUse(activity)) {
            return;
        }

        // Saved values replace the constructor ones. A missing filter key falls back to ALL_ID,
        // and missing limits keep the current field values.
        if (savedInstanceState != null) {
            filterId = CallLogFilterId.fromValue(savedInstanceState.getInt("filter_type", CallLogFilterId.ALL_ID.getValue()));
            logLimit = savedInstanceState.getInt("log_limit", logLimit);
            dateLimit = savedInstanceState.getLong("date_limit", dateLimit);

        }

        ContentResolver resolver = activity.getContentResolver();
        // The handler keeps the filter text and logLimit as they are now. Later filter changes
        // reach the query through the filterId passed in refresh.
        String filter = getFilterKey();
        callLogLoader = new CallLogQueryHandler(activity, this, logLimit, filter);
        keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // The true argument means notifyForDescendants, so changes under any row URI of these
        // trees also reach the observers.
        resolver.registerContentObserver(CallLog.CONTENT_URI, true, callLogObserver);
        resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_log_fragment, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh stays off; nothing in this class enables it again.
        swipeRefresh.setEnabled(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Extend the bottom padding of the list.
        int listBottomMargin = getResources().getDimensionPixelSize(R.dimen.floating_action_button_height);

        // Adds the floating action button height to the existing bottom padding. With
        // clipToPadding off, rows still draw under that space, and the last row can scroll clear
        // of the button.
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingEnd(),
                recyclerView.getPaddingBottom() + listBottomMargin);
        recyclerView.setClipToPadding(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = view.findViewById(R.id.emptyListView);
        // initAdapter uses emptyView, so it must run after the lookup above.
        initAdapter();
        recyclerView.setAdapter(callLogAdapter);

        // filterContainer must be set before onViewCreated calls findFilterLabel and before
        // onResume calls setupFilterButton.
        filterContainer = view.findViewById(R.id.filter_container);
        return view;
    }

    @Override
    public void onDestroy() {
        // The adapter is null if onCreateView never ran. Swapping in null leaves it with no
        // cursor.
        if (callLogAdapter != null) {
            callLogAdapter.clearContactCache();
            callLogAdapter.swapCursor(null);
            callLogAdapter.dismissDialogs();
        }

        Activity activity = getActivity();
        if (activity != null) {
            ContentResolver resolver = activity.getContentResolver();
            resolver.unregisterContentObserver(callLogObserver);
            resolver.unregisterContentObserver(contactsObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        callLogAdapter.deleteSelectedCallLogs();
        callLogAdapter.resetSelection();
    }

    /**
     * Applies a query result: swaps it into the adapter, rebuilds the options menu, switches
     * between list and empty view, and may release the initial loader.
     */
    private void showCursor(final Cursor cursor, final Activity activity) {
        // The tabs may have been rebuilt (the voicemail tab came or went) while the cursor waited.
        if (!isAdded()) {
            return;
        }
        callLogAdapter.setReady(false);
        callLogAdapter.swapCursor(cursor);
        activity.invalidateOptionsMenu();
        // A null cursor and a cursor with zero rows both count as no results, so the empty view
        // shows instead of the list.
        boolean hasResults = cursor != null && cursor.getCount() > 0;
        recyclerView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
        setEmptyVisibility(hasResults ? View.GONE : View.VISIBLE);
        // Records that a cursor reached the screen, which is one of maybeStartLoading's
        // conditions.
        displayed = true;
        maybeStartLoading();
    }

    @Override
    public boolean checkCursor(Cursor cursor) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // runOnUiThread runs the work at once when already on the UI thread and queues it
        // otherwise. True means only that it was queued; false means the activity was gone and
        // nothing will be shown.
        activity.runOnUiThread(() -> showCursor(cursor, activity));
        return true;
    }

    /**
     * Looks up the FilterItem by popup position and applies its id before closing the popup.
     */
    private void onFilterItemClick(AdapterView<?> parent, View filterView, int position, long id) {
        applyFilter(((FilterItem) filterAdapter.getItem(position)).getFilterId());
        filterPopup.dismiss();
    }

    /**
     * Show the list of filter from menu item, sets the position on the screen as needed
     *
     * @param view view the popup is anchored to.
     */
    private void showFilterPopup(List<FilterItem> items, View view) {
        view.requestFocus();
        filterPopup = new ListPopupWindow(getContext());
        filterPopup.setAnchorView(view);
        filterPopup.setDropDownGravity(Gravity.END);
        // Modal, so the popup holds focus and an outside touch dismisses it rather than reaching
        // the list.
        filterPopup.setModal(true);
        filterAdapter = new FilterAdapter(items);
        filterAdapter.reloadSelectedFilter();
        filterPopup.setAdapter(filterAdapter);
        filterPopup.setOnItemClickListener(this::onFilterItemClick);
        // The width is taken from the widest row the adapter measures, not from the anchor view.
        int width = filterAdapter.measureMaxWidth(getContext());
        filterPopup.setWidth(width);
        filterPopup.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only when visibility actually changes. Hiding passes true to updateKeyguardState.
        // Showing reloads only when the fragment is resumed.
        if (userVisible != isVisibleToUser) {
            userVisible = isVisibleToUser;
            if (!userVisible) {
                // Leaving the tab passes true. If the keyguard is not restricting input,
                // refreshCursorLoader then marks missed calls read.
                updateKeyguardState(true);
            } else if (isResumed()) {
                // Passing false keeps the contact cache; only forceReload clears it.
                reloadData(false);
            }
        }
    }

    /**
     * Clearing needsReload right after refresh means a second call made before the results arrive
     * takes the redraw-only path instead of querying again.
     */
    private void reloadData(boolean isNewContentSource) {
        if (!needsReload) {
            callLogAdapter.notifyDataSetChanged();
            return;
        }

        if (isNewContentSource) {
            callLogAdapter.clearContactCache();
        }

        callLogAdapter.setReady(true);
        refresh();
        needsReload = false;
    }

    @Override
    public void onCountChanged(int count) {
        if (hostListener != null) {
            hostListener.onCountChanged(count);
        }
    }

    @Override
    public void onShowSettings() {
        if (SnackbarHelper.isShowing()) {
            return;
        }
        callLogAdapter.onSelectionModeEntered();
    }

    @Override
    public void onPause() {
        // Removes the two listeners that onResume adds.
        callLogAdapter.clearContactCache();
        NumberInfoCache.getInstance(getContext()).removeListener(sphereListener);
        BlockedNumberCache.getInstance().removeListener(settingsListener);
        super.onPause();
        // filterPopup is null until the popup is first shown. Dismissing it here keeps it from
        // staying open after the fragment leaves the foreground.
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
    }

    /**
     * The voicemail sources' status: it decides the voicemail tab. This also records that loading
     * finished.
     */
    @Override
    public void onCallLogLoaded(Cursor cursor) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        VoicemailFragmentManager.getInstance(activity).onCursorLoaded(activity, cursor);
        loadFinished = true;
        maybeStartLoading();
    }

    /**
     * Refreshes the cursor loader when visible and the keyguard does not restrict input.
     *
     * @param isVisibleToUser = true if the user can see the contents of the current tab and
     *                        false otherwise.
     */
    void updateKeyguardState(boolean isVisibleToUser) {
        // keyguardManager is null if onCreate redirected, so nothing runs then. Nothing runs
        // either while the device is locked or when false is passed.
        if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode() && isVisibleToUser) {
            refreshCursorLoader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters on the first resume. refreshCallLog queries first; then setupFilterButton
        // calls applyFilter while filterKey is still null, which queries once more even if the
        // filter is unchanged.
        refreshCallLog();
        maybeShowBanner();
        setupFilterButton();
        NumberInfoCache.getInstance(getContext()).addListener(sphereListener);
        BlockedNumberCache.getInstance().addListener(settingsListener);
    }

    /**
     * Forces a reload on every call, clearing the contact cache and querying again. It also calls
     * onContactsPermissionGranted on the adapter every time, whether or not any permission
     * changed.
     */
    public void refreshCallLog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // hasReadCallLogPermission starts false, so the first call with the permission held counts
        // as a grant and updates the empty message.
        boolean hasPermission = PermissionUtils.hasPermission(activity, Manifest.permission.READ_CALL_LOG);
        if (!hasReadCallLogPermission && hasPermission) {
            needsReload = true;
            updateEmptyView();
        }

        hasReadCallLogPermission = hasPermission;
        forceReload();
        callLogAdapter.onContactsPermissionGranted();
    }

    public void maybeShowBanner() {
        if (showBannerIfNeeded(BannerManager.Tabulation.CALL_LOG)) {
            showPromoFragment();
        }
    }

    /**
     * Returns false only when the fragment is not added. It still returns true when the activity or view is
     * missing, so maybeShowBanner goes on to showPromoFragment.
     */
    boolean showBannerIfNeeded(BannerManager.Tabulation tabulation) {
        if (!isAdded()) {
            return false;
        }

        Activity activity = getActivity();
        View frame = getView();
        if (activity == null || activity.isFinishing() || frame == null) {
            return true;
        }
        // The banner goes into the view's banner_frame, which the cast requires to be a ViewGroup.
        BannerManager.showBanner(activity, getLayoutInflater(),
                (ViewGroup) frame.findViewById(R.id.banner_frame), tabulation);
        return true;
    }

    /**
     * Forces a reload of the adapter.
     */
    void forceReload() {
        // Setting the flag first keeps reloadData off its redraw-only path. Passing true also
        // clears the contact cache.
        needsReload = true;
        reloadData(true);
    }

    /**
     * Marks this number's missed calls on the given account as read, then queries again with the
     * contact cache kept. Requires callLogLoader, which is null if onCreate redirected.
     */
    void changeAccount(String phoneNumber, PhoneAccountHandle accountHandle) {
        callLogLoader.markNumberMissedCallsAsRead(phoneNumber, accountHandle);
        reloadAfterChange();
    }

    void reloadAfterChange() {
        needsReload = true;
        reloadData(false);
    }

    /**
     * Needs emptyView from onCreateView and replaces any earlier adapter. onCreateView attaches
     * the new one afterwards.
     */
    public void initAdapter() {
        emptyView.setImageResId(R.drawable.ic_empty_call_log);
        callLogAdapter = new CallLogAdapter(getActivity(), this, this);
    }

    /**
     * Without a filter container, filterLabel stays null, and applyFilter and setupFilterButton
     * skip the label.
     */
    void findFilterLabel(View view) {
        if (filterContainer != null) {
            filterLabel = view.findViewById(R.id.filter_label);
        }
    }

    /**
     * Only the first non-null host is kept; later hosts and null are ignored.
     */
    public void setHostListener(CallLogHost callLogHost) {
        if (callLogHost != null && hostListener == null) {
            hostListener = callLogHost;
        }
    }

    /**
     * Both call and contacts permissions are required. Otherwise this starts FirstUseActivity,
     * finishes the activity and returns true so onCreate stops early.
     */
    boolean redirectIfFirstUse(Activity activity) {
        if (PermissionUtils.hasCallPermissions(activity) && PermissionUtils.hasContactsPermission(activity)) {
            return false;
        }

        Intent intent = new Intent(activity, FirstUseActivity.class);
        UiUtil.startActivityForResultQuietly(activity, intent);
        activity.finish();
        return true;
    }

    public String getFilterKey() {
        // Read fresh from SphereManager2 on each call, not from filterKey.
        return SphereManager2.getInstance().getFilterText();
    }

    /**
     * With the filter setting off, the control is hidden and the filter reset to ALL_ID. Otherwise
     * the control is shown and the filter stored in SphereManager2 is applied, falling back to
     * ALL_ID when CallLogFilters has no entry for it.
     */
    void setupFilterButton() {
        if (!UserSettings.getInstance().isShowCallFilter()) {
            filterContainer.setVisibility(View.GONE);
            applyFilter(CallLogFilterId.ALL_ID);
            return;
        }

        if (getContext() == null) {
            return;
        }

        filterContainer.setVisibility(View.VISIBLE);

        CallLogFilterId filter = SphereManager2.getInstance().getFilterId();
        // The click listener captures this list, so the popup shows the filters read at this
        // resume.
        List<FilterItem> items = CallLogFilters.getFilters();
        applyFilter(CallLogFilters.getFilter(filter) == null ? CallLogFilterId.ALL_ID : filter);

        if (filterLabel != null) {
            filterLabel.setOnClickListener(view -> showFilterPopup(items, view));
        }
    }

    /**
     * Apply a filter to the call log.
     *
     * @param filterId Id to define the kind of call log to show
     */
    private void applyFilter(CallLogFilterId filterId) {
        // The label is updated even when the early return below is then taken.
        if (filterLabel != null) {
            FilterItem selectedFilter = CallLogFilters.getFilter(filterId);
            if (selectedFilter != null) {
                filterLabel.setText(selectedFilter.getLabelResId());
            }
        }

        SphereManager2 sphereManager = SphereManager2.getInstance();
        CallLogFilterId sphereFilterId = sphereManager.getFilterId();
        // True only before the first filter has been applied, because filterKey is null until
        // then.
        boolean needsRefresh = (filterKey == null);

        // Example: with ALL_ID stored and already applied once, applyFilter(ALL_ID) stops here. On
        // the very first call filterKey is null, so it goes on and refreshes.
        if (sphereFilterId == filterId && !needsRefresh) {
            return;
        }

        // filterKey is read after setFilterId, so it holds the text SphereManager2 gives for the
        // new id.
        sphereManager.setFilterId(filterId);
        filterKey = sphereManager.getFilterText();
        this.filterId = filterId;
        refreshCallLog();

        // Only changes made after the first applied filter are reported to analytics.
        if (!needsRefresh) {
            Bundle bundle = new Bundle();
            bundle.putString("filter_id", filterId.name());
            DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.CALL_LOG_FILTER_USED, bundle);
        }
    }

    @Override
    public void onSubscriptionsChanged(Map subscriptionsMap) {
        if (hostListener != null) {
            hostListener.onSubscriptionsChanged(subscriptionsMap);
        }
    }

    @Override
    public void onStart() {
        // Loader id 0 matches the id maybeStartLoading destroys. pendingInitialLoad holds
        // that until the list is shown and loading has finished.
        LoaderManager.getInstance(this).initLoader(0, null, new CallLogLoaderCallbacks(getActivity()));
        pendingInitialLoad = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        // True is passed only when the host reports tab 1 and the fragment is user-visible. If the
        // device is also unlocked, missed calls for subscriptions are then marked read.
        updateKeyguardState(hostListener != null && hostListener.getCurrentTab() == 1 && userVisible);
        if (callLogLoader != null) {
            cancelLoad();
        }
        super.onStop();
    }

    /**
     * Update the empty message based on the current fragment.
     */
    private void updateEmptyView() {
        if (getActivity() == null) {
            return;
        }
        emptyView.showMessage(getEmptyMessageId());
    }

    /**
     * Subclasses can override this to show a different empty message.
     */
    protected int getEmptyMessageId() {
        return (R.string.recentCallsEmptyMsg);
    }

    void setEmptyVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    /**
     * Adds an OngoingCallFragment to promo_frame at most once per instance, because promoFragment
     * is kept after the first add. Any fragment already in promo_frame is removed in the same
     * transaction. commitAllowingStateLoss lets the commit run even after state was saved.
     */
    private void showPromoFragment() {
        if (promoFragment != null || getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        FragmentTransaction trx = getParentFragmentManager().beginTransaction();
        promoFragment = (OngoingCallFragment) getParentFragmentManager().findFragmentById(R.id.promo_frame);
        if (promoFragment != null) {
            trx.remove(promoFragment);
        }

        promoFragment = new OngoingCallFragment();
        trx.add(R.id.promo_frame, promoFragment).commitAllowingStateLoss();
    }

    @Override
    public void refresh() {
        // Does nothing when onCreate returned before creating the loader.
        if (callLogLoader != null) {
            // Runs three queries in order: calls for filterId and dateLimit, then the missed-call
            // query through cancelLoad, then voicemail status.
            callLogLoader.fetchCallsAsync(filterId, dateLimit);
            cancelLoad();
            callLogLoader.queryVoicemailStatus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateEmptyView();

        // Adapter state is restored only from a non-empty bundle, the same one onSaveInstanceState
        // wrote it into.
        if (callLogAdapter != null && savedInstanceState != null && !savedInstanceState.isEmpty()) {
            callLogAdapter.restoreState(savedInstanceState);
        }

        // Runs after onCreateView set filterContainer and before onResume's setupFilterButton
        // binds the label.
        findFilterLabel(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // These keys must match the ones read in onCreate.
            outState.putInt("filter_type", filterId.getValue());
            outState.putInt("log_limit", logLimit);
            outState.putLong("date_limit", dateLimit);

            if (callLogAdapter != null) {
                // The adapter writes its state into the same bundle as the keys above.
                callLogAdapter.saveState(outState);
            }
        }
    }

    @Override
    public void onCursorUpdated(Cursor cursor) {
    }

    @Override
    public boolean isSelectionMode() {
        return getCallLogAdapterHost().getItemCount() > 0;
    }

    @Override
    public void setSelectionMode(boolean state) {
        callLogAdapter.setShowButtons(state);
    }

    @Override
    public CallLogAdapter getCallLogAdapterHost() {
        return callLogAdapter;
    }

    /**
     * Issues the missed-call query. Both callers, refresh and onStop, check callLogLoader for null
     * first.
     */
    protected void cancelLoad() {
        callLogLoader.queryMissedCalls();
    }

    /**
     * Once the list is displayed and the load has finished, releases the pending initial loader.
     */
    private void maybeStartLoading() {
        // All three conditions must hold. Clearing pendingInitialLoad makes this run once per onStart.
        if (!displayed) {
            return;
        }

        if (!loadFinished || !pendingInitialLoad) {
            return;
        }

        pendingInitialLoad = false;
        // Drops the loader that onStart created with initLoader. The next onStart creates it again
        // and sets pendingInitialLoad.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    protected void refreshCursorLoader() {
        // Reached only through updateKeyguardState. Its keyguardManager check means onCreate got
        // past creating callLogLoader.
        callLogLoader.markSubscriptionMissedCallsAsRead();
    }
}
