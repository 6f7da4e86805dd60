/*
 * Hosts a ViewPager of list pages and its TabLayout, kept in step both ways: a page change selects
 * its tab, and a tab tap goes to TabSelectionListener. refreshTabs rebuilds the adapter, titles
 * and tabs whenever the set of pages may change: after a voicemail fragment switch, a plug-in
 * reload, a broadcast, or a resume with another page count. Pager positions differ from tab
 * numbers in right-to-left layouts, so conversions go through mapPosition. Missed calls are
 * counted from the call log into the static unreadCounts and shown in the call log tab's title.
 */
package com.orange.phone.list;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.orange.phone.R;
import com.orange.phone.actionbar.ActionBarDeleteModeCallback;
import com.orange.phone.actionbar.ActionBarHost;
import com.orange.phone.actionbar.SphereActionBarController;
import com.orange.phone.calllog.CallLogFragment;
import com.orange.phone.calllog.CallLogSelectionView;
import com.orange.phone.list.contacts.GroupContactsFragment;
import com.orange.phone.provider.FavoritesSyncService;
import com.orange.phone.settings.StartScreenTabs;
import com.orange.phone.speeddial.SpeedDialFragment;
import com.orange.phone.voicemail.VoicemailFragmentManager;

import app.playback.FragmentListener;
import companion.plugin.CompanionPluginRegistry;
import plugin.PluginFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen's lists: a pager with the speed dial, call log and contacts tabs, then the
 * voicemail tab when voicemail is available and a companion plug-in's tab when one offers it.
 */
public class CallLogHost extends Fragment implements FragmentListener {

    /** Missed calls not yet seen, per phone account id; null until they are first counted. */
    public static Map unreadCounts;

    /**
     * Set by the host through setListener; every use is null-checked, so the lists work without
     * it.
     */
    private ListsFragmentListener listener;
    private ViewPager pager;
    private TabLayout tabs;
    private ListsPagerAdapter adapter;
    /**
     * Titles by pager position, without the missed-call count, so updateMissedCallsTab can add the
     * current count to the bare title.
     */
    private String[] tabTitles;
    private VoicemailFragmentManager voicemailController;
    private SpeedDialFragment speedDialFragment;
    private CallLogFragment callLogFragment;
    private GroupContactsFragment contactsFragment;
    private Fragment voicemailFragment;
    private PluginFactory pluginFragment;
    /**
     * Sum of the new missed calls over all accounts, from the last updateMissedCalls; 0 until
     * then.
     */
    private int missedCalls;
    private boolean swipeEnabled = true;
    private boolean autoScrollEnabled = true;
    /**
     * Both receivers are registered in onAttach and unregistered in onDetach, so they outlive the
     * view; refreshTabs and refreshLists check for a missing view or fragment.
     */
    private final ListsFragment$TabsReceiver tabsReceiver = new ListsFragment$TabsReceiver(this);
    private final ListsFragment$ListsReceiver listsReceiver = new ListsFragment$ListsReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lists_fragment, container, false);
        pager = view.findViewById(R.id.lists_pager);
        tabs = view.findViewById(R.id.lists_tabs);
        voicemailController = VoicemailFragmentManager.getInstance(requireContext());
        voicemailController.register(requireContext(), this);
        // Returning true consumes the touch, so the pager cannot be swiped while either flag is
        // off.
        pager.setOnTouchListener((v, event) -> !(swipeEnabled && autoScrollEnabled));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The check avoids a second selection, and the reselect callback it would fire,
                // when the tab tap itself moved the page.
                if (tabs.getSelectedTabPosition() != position) {
                    tabs.selectTab(tabs.getTabAt(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING && listener != null) {
                    listener.cancelSpeedDialDrag();
                }
            }
        });
        // The host activity follows the page shown (its floating button, banners, selection).
        if (listener instanceof ViewPager.OnPageChangeListener) {
            pager.addOnPageChangeListener((ViewPager.OnPageChangeListener) listener);
        }
        TabSelectionListener tabSelectionListener = new TabSelectionListener(this);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The listener gets the pager position, not the tab number, so in right-to-left
                // layouts it must map it itself.
                tabSelectionListener.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs after pager and tabs are assigned; refreshTabs returns early while pager is null.
        refreshTabs();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(tabsReceiver, new IntentFilter(SphereActionBarController.ACTION_UPDATE));
        broadcastManager.registerReceiver(listsReceiver, new IntentFilter(FavoritesSyncService.ACTION_UPDATE_FAVORITE));
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(requireContext());
        broadcastManager.unregisterReceiver(tabsReceiver);
        broadcastManager.unregisterReceiver(listsReceiver);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView; voicemail changes after the view is gone no
        // longer reach onFragmentAttached.
        voicemailController.unregister();
        super.onDestroyView();
    }

    /** The voicemail screen to show changed: the voicemail tab may come or go. */
    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Later, not inside the fragment transaction that may be running now.
        if (pager != null) {
            pager.post(this::refreshTabs);
        }
    }

    /** Builds the pages and their tabs again, keeping the tab shown. */
    void refreshTabs() {
        if (pager == null) {
            return;
        }
        // Read before the adapter is replaced, because mapPosition uses the current adapter's page
        // count.
        int current = getCurrentTab();
        adapter = new ListsPagerAdapter(this, getChildFragmentManager());
        tabTitles = buildTabTitles(adapter.getCount());
        pager.setAdapter(adapter);
        // Keeps every page alive so swiping never destroys a list fragment; with a single page the
        // limit is 0, which ViewPager raises to 1.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        tabs.removeAllTabs();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Tabs are added unselected; showPosition selects the right one once all exist.
            tabs.addTab(tabs.newTab().setText(adapter.getPageTitle(position)), false);
        }
        // The old tab is clamped to the new count: with the plug-in tab (4) shown and only four
        // pages left, tab 3 is shown, then mapped to its position.
        showPosition(mapPosition(this, Math.min(current, adapter.getCount() - 1)));
        // The new tabs carry bare titles, so the missed-call count is put back.
        updateMissedCallsTab();
    }

    /**
     * Uses the adapter refreshTabs has just set. Slot 3 is voicemail when a voicemail fragment
     * exists, else the plug-in; slot 4 is the plug-in. In right-to-left with five pages, position
     * 0 takes slot 4's title.
     */
    private String[] buildTabTitles(int count) {
        String pluginTitle = CompanionPluginRegistry.getTabFragmentTitle();
        String[] slotTitles = {
                getString(R.string.tab_speed_dial),
                getString(R.string.tab_recent),
                getString(R.string.tab_contacts),
                voicemailController.hasFragment() ? getString(R.string.tab_voicemail) : pluginTitle,
                pluginTitle
        };
        String[] titles = new String[count];
        for (int position = 0; position < count; position++) {
            titles[position] = slotTitles[mapPosition(this, position)];
        }
        return titles;
    }

    private void showPosition(int position) {
        pager.setCurrentItem(position, false);
        // The count check covers a call before the tabs have been added.
        if (tabs.getTabCount() > position && tabs.getSelectedTabPosition() != position) {
            tabs.selectTab(tabs.getTabAt(position));
        }
    }

    /** Shows a tab: 0 speed dial, 1 call log, 2 contacts, 3 voicemail. */
    public void showTab(int tab) {
        // The tab number is checked against the page count, so asking for tab 3 while only three
        // pages exist does nothing.
        if (pager != null && adapter != null && tab >= 0 && tab < adapter.getCount()) {
            showPosition(mapPosition(this, tab));
        }
    }

    /** Shows the call log when calls were missed, else the start screen on a first launch. */
    public void showTabAfterMissedCallsFetched(boolean firstLaunch) {
        updateMissedCalls();
        // Missed calls win over the start screen, even on a first launch.
        if (missedCalls > 0) {
            showTab(1);
        } else if (firstLaunch) {
            showTab(StartScreenTabs.getStartScreenTabIndex());
        }
    }

    /** Counts the new missed calls per phone account, for the call log tab and the action bar. */
    public void updateMissedCalls() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Keys are account ids as strings, values Integer counts.
        Map counts = new HashMap();
        int total = 0;
        // Only missed calls still flagged as new are counted.
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.PHONE_ACCOUNT_ID},
                CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = 1",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // A null account id counts under the empty key: rows "a", "a", null give {"a": 2,
                // "": 1} and a total of 3.
                String accountId = cursor.isNull(0) ? "" : cursor.getString(0);
                Integer count = (Integer) counts.get(accountId);
                counts.put(accountId, count == null ? 1 : count + 1);
                total++;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Without the call log permission or provider, no call counts as missed.
        }
        // Replaced even after a failure, so an earlier count is cleared rather than kept.
        unreadCounts = counts;
        missedCalls = total;
        updateMissedCallsTab();
        SphereActionBarController.broadcastUnreadUpdate(LocalBroadcastManager.getInstance(context));
    }

    private void updateMissedCallsTab() {
        if (tabs == null || adapter == null) {
            return;
        }
        // Tab 1 is the call log; its mapped position indexes both the tabs and tabTitles, e.g.
        // position 2 with four pages in right-to-left.
        TabLayout.Tab tab = tabs.getTabAt(mapPosition(this, 1));
        if (tab != null) {
            String title = tabTitles[mapPosition(this, 1)];
            // With 0 missed calls the bare title is used; otherwise tab_title_with_count formats
            // the title and the count.
            tab.setText(missedCalls > 0 ? getString(R.string.tab_title_with_count, title, missedCalls) : title);
        }
    }

    public void refreshOnResume() {
        // A throwaway adapter is built only to compare page counts; a change in which pages exist
        // that keeps the same count does not rebuild the tabs.
        if (adapter != null && adapter.getCount() != new ListsPagerAdapter(this, getChildFragmentManager()).getCount()) {
            refreshTabs();
        }
    }

    public void reloadFavorites() {
        // Only refreshes once the speed dial page has its view.
        if (speedDialFragment != null && speedDialFragment.getView() != null) {
            speedDialFragment.refreshList();
        }
    }

    public void refreshView() {
        refreshTabs();
    }

    public void reloadPlugins() {
        // The registry is refreshed first, since the plug-in tab's title comes from it.
        CompanionPluginRegistry.refreshPlugins();
        refreshTabs();
    }

    public void dismissSpeedDialMenu() {
        if (listener != null) {
            listener.cancelSpeedDialDrag();
        }
    }

    public void setListener(ListsFragmentListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
    }

    /** Position of the page shown. */
    public int getCurrentTabIndex() {
        // A pager position, not a tab number; 0 before the view exists.
        return pager != null ? pager.getCurrentItem() : 0;
    }

    /** Tab shown: 0 speed dial, 1 call log, 2 contacts, 3 voicemail or plug-in, 4 plug-in. */
    public int getCurrentTab() {
        return mapPosition(this, getCurrentTabIndex());
    }

    public CallLogFragment getCallLogFragment() {
        return callLogFragment;
    }

    public SpeedDialFragment getSpeedDialFragment() {
        return speedDialFragment;
    }

    public GroupContactsFragment getContactsFragment() {
        return contactsFragment;
    }

    public CallLogSelectionView getVoicemailFragment() {
        // Null unless the voicemail page supports call log selection.
        return voicemailFragment instanceof CallLogSelectionView ? (CallLogSelectionView) voicemailFragment : null;
    }

    /** The call log selection's actions while the action bar is in delete mode, else null. */
    public ActionBarDeleteModeCallback getSelectionController() {
        ActionBarHost actionBar = listener != null ? listener.getActionBarHost() : null;
        return actionBar != null ? actionBar.getDeleteModeCallback() : null;
    }

    public boolean isInEditMode() {
        return callLogFragment != null && callLogFragment.isSelectionMode();
    }

    public boolean isCallLogLoading() {
        // Counts as loading until the call log fragment is set and has its adapter host.
        return callLogFragment == null || callLogFragment.getCallLogAdapterHost() == null;
    }

    /** The call log's selection count changed. */
    public void onCountChanged(int count) {
        if (listener != null) {
            listener.onCallLogSelectionChanged(count > 0);
        }
    }

    /** The call log's phone accounts changed: their missed calls are counted again. */
    public void onSubscriptionsChanged(Map<String, PhoneAccountHandle> subscriptions) {
        // The handles are not used; every account's count is read again.
        updateMissedCalls();
    }

    static void refreshLists(CallLogHost host) {
        host.reloadFavorites();
        // The call log reloads only once its fragment and view exist.
        if (host.callLogFragment != null && host.callLogFragment.getView() != null) {
            host.callLogFragment.refresh();
        }
    }

    static ViewPager getPager(CallLogHost host) {
        return host.pager;
    }

    /** Pages run the other way in right-to-left layouts; the mapping works both ways. */
    static int mapPosition(CallLogHost host, int position) {
        // Without adapter or pager, or in left-to-right, position and tab number are equal. In
        // right-to-left the order is mirrored: with four pages tab 1 sits at position 2 and
        // position 2 holds tab 1, so one call converts both ways.
        if (host.adapter == null || host.pager == null
                || host.pager.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            return position;
        }
        return host.adapter.getCount() - 1 - position;
    }

    static String[] getTabTitles(CallLogHost host) {
        return host.tabTitles;
    }

    static VoicemailFragmentManager getVoicemailController(CallLogHost host) {
        return host.voicemailController;
    }

    /**
     * The setters record the page fragments that the getters and refresh methods above read; this
     * class never creates them itself.
     */
    static SpeedDialFragment getSpeedDialFragment(CallLogHost host) {
        return host.speedDialFragment;
    }

    static void setSpeedDialFragment(CallLogHost host, SpeedDialFragment fragment) {
        host.speedDialFragment = fragment;
    }

    static CallLogFragment getCallLogFragment(CallLogHost host) {
        return host.callLogFragment;
    }

    static void setCallLogFragment(CallLogHost host, CallLogFragment fragment) {
        host.callLogFragment = fragment;
    }

    static GroupContactsFragment getContactsFragment(CallLogHost host) {
        return host.contactsFragment;
    }

    static void setContactsFragment(CallLogHost host, GroupContactsFragment fragment) {
        host.contactsFragment = fragment;
    }

    static Fragment getVoicemailFragment(CallLogHost host) {
        return host.voicemailFragment;
    }

    static void setVoicemailFragment(CallLogHost host, Fragment fragment) {
        host.voicemailFragment = fragment;
    }

    static void setPluginFragment(CallLogHost host, PluginFactory fragment) {
        host.pluginFragment = fragment;
    }
}
