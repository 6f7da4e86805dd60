/*
 * Shows the speed dial screen: a vertical list whose rows hold favorite tiles and frequent calls.
 * onCreateView builds the list and adapter and registers call log and contacts observers plus a
 * settings listener; onDestroyView removes them. Each onResume reloads data: favorites come from
 * the ExtraInfoCache delegate or the favorites loader, and frequents from the frequents loader,
 * each handled by its own callbacks class. Those helper classes reach this fragment's private
 * state through the static accessors at the end. onItemSelected wires the shared drag manager into
 * the favorites or frequents list and into the host activity.
 */
package com.orange.phone.speeddial;

import speeddial.OnItemDragListener;
import speeddial.OnSpeedDialItemChangedListener;
import speeddial.SpeedDialDragManager;
import speeddial.SpeedDialDragManagerOwner;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.avatar.AvatarLoader;
import app.dialog2.ConfirmDialog;
import app.extra.ExtraInfoCache;
import app.extra.ExtraInfoUi;
import app.favorite.CursorCallback;
import app.favorite.FavoritesManager;
import picker.PhoneNumberPickerListener;
import tracking.AnalyticsExtras;

import com.orange.phone.BannerManager;
import com.orange.phone.OngoingCallFragment;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.provider.FavoritesSyncService;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SettingChangeListener;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.VoidCallback;
import com.orange.phone.speeddial.favorites.FavoritesAdapter;
import com.orange.phone.suggestedcalls.SuggestedCallsManager;
import com.orange.phone.util.NetworkUtils;

import java.util.List;

/**
 * Fragment showing the speed dial favorites and the frequently called contacts.
 */
public class SpeedDialFragment extends Fragment implements OnSpeedDialItemChangedListener, CursorCallback {

    private static final String TAG = SpeedDialFragment.class.getSimpleName();

    /**
     * Must equal the literal 1 that FavoritesLoaderCallbacks accepts in onCreateLoader and
     * onFavoritesLoaded; if the two differ, no favorites are loaded.
     */
    static final int LOADER_FAVORITES = 1;

    /**
     * Restarted by reloadData and by SuggestedCallsListener; FrequentsLoaderCallbacks builds its
     * loader without checking the id.
     */
    static final int LOADER_FREQUENTS = 3;

    /**
     * Made visible or hidden in onItemSelected, depending on whether the adapter shows its own
     * empty row.
     */
    private View emptyView;

    /**
     * The speed dial tiles, which can be optionally followed by frequent calls.
     */
    private SpeedDialRecyclerView recyclerView;

    /**
     * Ongoing call header fragment.
     */
    private OngoingCallFragment headerFragment;

    /**
     * Adapter to populate both the favorites and the frequent call tiles.
     */
    private SpeedDialAdapter adapter;

    /**
     * One drag manager is shared by the whole screen: it gets the outer list in onCreateView, the
     * inner lists and host activity in onItemSelected, and each loaded adapter as a listener.
     */
    private final SpeedDialDragManager dragDropController = new SpeedDialDragManager();

    /**
     * The same listener object serves as the favorites holder config and as the frequents action
     * listener.
     */
    private final OnItemDragListener dragDropListener = new FavoriteActionListener(this);

    private final LoaderManager.LoaderCallbacks favoritesLoaderCallbacks = new FavoritesLoaderCallbacks(this);

    private final LoaderManager.LoaderCallbacks frequentsLoaderCallbacks = new FrequentsLoaderCallbacks(this);

    private PhoneNumberPickerListener listener;

    private SettingChangeListener suggestedCallsListener;

    private ContentObserver contactsObserver;

    private ContentObserver callLogObserver;

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs it;
     * both content observers deliver onChange through it.
     */
    private final Handler handler = new Handler();

    /**
     * Filled only on the multi-sphere path of FavoritesLoaderCallbacks; null means not loaded yet
     * in the current reload.
     */
    private List frequents;
    private List favorites;

    /**
     * Kept so onDestroyView knows whether a favorite screen listener was installed and must be
     * cleared.
     */
    private VoidCallback refreshListener;

    /**
     * Set from outside through setProgressDialog and dismissed in onDestroyView so it does not
     * outlive the view.
     */
    private ConfirmDialog progressDialog;

    /** Refreshes the favorites prompt of the adapter */
    private void refreshAdapter() {
        // The preference listener can fire while the fragment is detached; the adapter is left
        // alone then.
        if (isAdded() == false) return;
        if (adapter != null) adapter.maybeShowFavoritesPrompt();
    }

    // ***********
    // * LIFECYCLE
    // ***********

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parent = inflater.inflate(R.layout.speed_dial_fragment, container, false/* attachToRoot */);

        emptyView = parent.findViewById(R.id.empty_tips_view);

        recyclerView = (SpeedDialRecyclerView) parent.findViewById(R.id.lists_recycler_view);
        // Vertical, not reversed: rows appear top to bottom in adapter order.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false /* reverseLayout */);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new SpeedDialAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        // Only the outer list is known here; onItemSelected later attaches the manager to the
        // inner favorites or frequents list.
        dragDropController.setRecyclerView(recyclerView);

        // Observers and the settings listener are registered only when getContext() yields a context. onDestroyView
        // checks each one for null before unregistering it.
        Context appContext;
        Context context = getContext();
        if (context != null) {
            appContext = context.getApplicationContext();
            callLogObserver = new CallLogObserver(this);
            // Passing true makes changes to any URI under the call log trigger the observer.
            context.getContentResolver().registerContentObserver(CallLog.CONTENT_URI, true, callLogObserver);
            try {
                contactsObserver = new ContactsObserver(this);
                context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_STREQUENT_URI, true, contactsObserver);
            } catch (RuntimeException e) {
                // A failed registration is ignored.
            }

            // The analytics event is sent once: the flag is cleared right after, and the Wi-Fi
            // calling state picks which of the two tags is recorded.
            if (DialerPreferences.getInstance().shouldSendFavoritesAnalytics()) {
                Analytics.getInstance().trackEvent(context, NetworkUtils.isWifiCallingActive(appContext) ? CoreEventTag.FAVORITES_FIRST_TIME_WITH_DIALLER_ACTIVATED : CoreEventTag.FAVORITES_FIRST_TIME_WITH_DIALLER_DEACTIVATED);
                DialerPreferences.getInstance().setShouldSendFavoritesAnalytics(false);
            }

            suggestedCallsListener = new SuggestedCallsListener(this);
            // The listener reacts only to changes of the suggestedCallsDisplay setting.
            UserSettings.getInstance().registerListener(suggestedCallsListener, "suggestedCallsDisplay");
        }

        //So as to refresh recycler view when the favorite screen listener is called
        if (!DialerPreferences.getInstance().shouldDisplayFavoriteCreationTutorial()) {
            // Kept in a field so onDestroyView can tell whether a listener was set and needs clearing.
            refreshListener = () -> refreshAdapter();
            // The lambda calls refreshAdapter, which does nothing once the fragment is no longer
            // added.
            DialerPreferences.getInstance().setFavoriteScreenListener(refreshListener);
        }
        return parent;
    }

    /**
     * Undoes what onCreateView set up: observers, settings listener and screen listener are
     * removed, the dialog is dismissed and the adapter released, all before super.onDestroyView().
     */
    @Override
    public void onDestroyView() {
        Context appContext;
        Context context = getContext();
        if (context != null) {
            appContext = context.getApplicationContext();
            if (contactsObserver != null) {
                appContext.getContentResolver().unregisterContentObserver(contactsObserver);
            }
            if (callLogObserver != null) {
                appContext.getContentResolver().unregisterContentObserver(callLogObserver);
            }
        }
        if (suggestedCallsListener != null)
            UserSettings.getInstance().unregisterListener(suggestedCallsListener);

        if (refreshListener != null) {
            DialerPreferences.getInstance().clearFavoriteScreenListener();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (adapter != null) adapter.release();

        super.onDestroyView();
    }

    /**
     * Attaches the drag and drop controller to the list shown at the given position.
     */
    @Override
    public void onItemSelected(final int position) {
        // The activity may be null; the list-level attach still happens, but the activity is then
        // not given the drag manager.
        Activity parentActivity = getActivity();

        // Only Favorites and Frequents rows need drag wiring; headers and the empty row fall
        // through to the default case.
        switch (adapter.getType(position)) {
            case Favorites:
                adapter.getFavoritesAdapter().setHolderConfig(dragDropListener);

                adapter.getFavoritesAdapter().setImageLoader(AvatarLoader.getInstance());
                try {
                    adapter.getFavoritesRecyclerView().attachDragController(dragDropController);
                    if (parentActivity != null) {
                        ((SpeedDialDragManagerOwner) parentActivity).attachDragManager(dragDropController);
                    }
                } catch (ClassCastException cce) {
                    // A host that does not implement SpeedDialDragManagerOwner makes the view
                    // setup fail here, with a message naming the activity.
                    throw new ClassCastException(parentActivity + " must implement OdSpeedDialDragDropListener and HostInterface");
                }
                break;
            case Frequents:
                adapter.getFrequentsAdapter().setActionListener(dragDropListener);

                adapter.getFrequentsAdapter().setImageLoader(AvatarLoader.getInstance());
                try {
                    adapter.getFrequentsRecyclerView().attachDragHandler(dragDropController);
                    if (parentActivity != null) {
                        ((SpeedDialDragManagerOwner) parentActivity).attachDragManager(dragDropController);
                    }
                } catch (ClassCastException cce) {
                    throw new ClassCastException(parentActivity + " must implement OdSpeedDialDragDropListener and HostInterface");
                }
                break;
            default:
                break;
        }
        // The fragment's own empty tips view is hidden whenever the adapter shows its empty row,
        // so the two never appear together.
        emptyView.setVisibility(adapter.isEmptyShown() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the banner and reloads the favorites and frequents.
     */
    @Override
    public void onResume() {
        super.onResume();
        showSpeedDialBanner();

        Context context = getContext();
        // A favorites sync is queued only when refreshIfNeeded reports a refresh.
        if (SuggestedCallsManager.getInstance(context).refreshIfNeeded(getContext())) {
            FavoritesSyncService.enqueueSync(context);
        }

        if (recyclerView != null) recyclerView.restoreAlpha();

        // Data is reloaded on every resume, not only on first creation.
        reloadData();
    }

    /**
     * Returns at once when isAdded() is false. When the ExtraInfoCache delegate is available, favorites
     * come from its recent list and the favorites loader is not started. Frequents are loaded in
     * every case.
     */
    private void reloadData() {
        if (!isAdded()) return;
        // Cleared so that refreshFavorites waits for both lists from this round instead of merging
        // one stale list with one fresh list.
        favorites = null;
        frequents = null;
        ExtraInfoUi delegate = ExtraInfoCache.getInstance().getDelegate();
        if (delegate != null && delegate.isAvailable()) {
            //Load favorites from cache
            adapter.getFavoritesAdapter().setItems(ExtraInfoCache.getInstance().getDelegate().getRecentList());
        } else {
            //Load favorites from loader
            LoaderManager.getInstance(this).restartLoader(SpeedDialFragment.LOADER_FAVORITES, null, favoritesLoaderCallbacks);
        }

        //Load frequent from loader
        LoaderManager.getInstance(this).restartLoader(SpeedDialFragment.LOADER_FREQUENTS, null, frequentsLoaderCallbacks);
    }

    /**
     * Displays the speed dial views banner if applicable
     */
    private boolean showBanner(BannerManager.Tabulation pTabulationType) {
        // Returns false only when isAdded() is false. A missing or finishing activity, or a missing
        // view, still returns true, so showSpeedDialBanner goes on to the header fragment.
        if (isAdded() == false) return false;
        Activity activity = getActivity();
        View view = getView();
        if (activity == null || activity.isFinishing() || view == null) return true;

        // The banner is inflated into the banner_layout container of this fragment's view.
        BannerManager.showBanner(activity, getLayoutInflater(), (ViewGroup) view.findViewById(R.id.banner_layout), pTabulationType);
        return true;
    }

    /**
     * Inserts the ongoing call header fragment if necessary.
     */
    private void showHeaderFragment() {
        Activity activity = getActivity();
        // The header is created at most once per fragment instance; after that headerFragment
        // stays non-null and this block is skipped.
        if (headerFragment == null && activity != null && !activity.isDestroyed()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Any fragment already in the container is removed in the same transaction before a
            // new one is added, so the container never holds two headers.
            headerFragment = (OngoingCallFragment) getChildFragmentManager().findFragmentById(R.id.ongoing_call_banner);
            if (headerFragment != null) {
                transaction.remove(headerFragment);
            }

            transaction.add(R.id.ongoing_call_banner, (headerFragment = new OngoingCallFragment())).commit();
        }
    }

    // *******************
    // * CURSOR OBSERVERS
    // *******************

    @Override
    public void onCursorReady(MatrixCursor cursor) {
        // Performs the same steps as the single-sphere branch of FavoritesLoaderCallbacks: the
        // returned old cursor is closed, the adapter joins the drag listeners, and the row types
        // are rebuilt.
        FavoritesAdapter adapter = this.adapter.getFavoritesAdapter();
        FavoritesManager.closeQuietly(adapter.swapCursor(cursor));

        dragDropController.addListener(adapter);
        this.adapter.rebuildTypes();
    }

    public void addFavorite(Uri pUri, int id) {
        // The event is tracked before the null checks, so it is recorded even when the adapter is
        // missing and no favorite is added.
        Analytics.getInstance().trackEvent(getContext(), CoreEventTag.FAVORITE_CREATED_FROM_FAVORITE_SCREEN, AnalyticsExtras.create());

        if (adapter == null || adapter.getFavoritesAdapter() == null)
            return;
        adapter.getFavoritesAdapter().addFavorite(pUri, id);
    }

    /**
     * Displays the speed dial views banner if applicable
     */
    public void showSpeedDialBanner() {
        // The header fragment is added only when showBanner returns true, that is, while the
        // fragment is added.
        if (showBanner(BannerManager.Tabulation.SPEED_DIAL)) {
            showHeaderFragment();
        }
    }

    public void refreshList() {
        // Stops the list's edge scrolling.
        recyclerView.stopAutoScroll();
    }

    public void moveItem(int start, int end){
        // Passes the drag's start and end positions to the list, which updates the drag alpha for
        // them.
        recyclerView.updateDragAlpha(start, end);
    }

    //region Attach/Detach listener

    @Override
    public void onStart() {
        super.onStart();

        final Activity activity = getActivity();
        try {
            // The host activity must implement PhoneNumberPickerListener; the reference is held
            // only between onStart and onStop.
            listener = ((PhoneNumberPickerListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PhoneFavoritesFragment.listener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so getListener returns null while the fragment is stopped.
        listener = null;
    }

    //endregion

    static LoaderManager.LoaderCallbacks getFrequentsLoaderCallbacks(SpeedDialFragment fragment) {
        // These static accessors let the helper classes in this package read and write the
        // fragment's private state.
        return fragment.frequentsLoaderCallbacks;
    }

    static void setFrequents(SpeedDialFragment fragment, List frequents) {
        fragment.frequents = frequents;
    }

    static void setProgressDialog(SpeedDialFragment fragment, ConfirmDialog progressDialog) {
        fragment.progressDialog = progressDialog;
    }

    static void setFavorites(SpeedDialFragment fragment, List favorites) {
        fragment.favorites = favorites;
    }

    static void reloadFromContactsChange(SpeedDialFragment fragment) {
        // Goes through reloadData, which returns at once when the fragment is not added.
        fragment.reloadData();
    }

    static String getLogTag() {
        return TAG;
    }

    static List getFrequents(SpeedDialFragment fragment) {
        return fragment.frequents;
    }

    static SpeedDialDragManager getDragDropController(SpeedDialFragment fragment) {
        return fragment.dragDropController;
    }

    static Handler getHandler(SpeedDialFragment fragment) {
        return fragment.handler;
    }

    static List getFavorites(SpeedDialFragment fragment) {
        return fragment.favorites;
    }

    static PhoneNumberPickerListener getListener(SpeedDialFragment fragment) {
        return fragment.listener;
    }

    static SpeedDialAdapter getAdapter(SpeedDialFragment fragment) {
        return fragment.adapter;
    }

}
