/*
 * Lists everything currently blocked in up to four sections: number ranges, countries, manually
 * blocked numbers and automatically blocked numbers. loadItems reads each list from
 * BlockedNumberStore and skips empty sections together with their header. It sorts each section by
 * a string key and hands one mixed list of header and item rows to a new BlockedListAdapter. It
 * runs on every resume via the base class, and again on the UI thread whenever NumberInfoCache
 * reports a change; onDestroy removes that listener and dismisses any open dialogs.
 */
package com.orange.phone.settings.block;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.database.BlockedEntry;
import com.orange.phone.database.BlockedNumberStore;
import com.orange.phone.database.BlockedRange;

import app.remote.multiservice.CacheListener;
import app.remote.multiservice.NumberInfoCache;
import phonenumber.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlockedListActivity extends AbstractListActivity {

    private BlockedListAdapter adapter;

    /**
     * Registered in onCreate and removed in onDestroy; it reloads the list through this class's
     * refreshOnUiThread.
     */
    private CacheListener refreshListener2 = () -> refreshOnUiThread();

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_BLOCK_LIST;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_list);
        setTitleResource(R.string.prefs_blocked_title);

        // recyclerView is the base class field; it is set here, before onResume first calls
        // loadItems.
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setFocusable(false);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        NumberInfoCache.getInstance(this).addListener(refreshListener2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NumberInfoCache.getInstance(this).removeListener(refreshListener2);
        // The adapter is null if loadItems never ran; any dialog it opened is dismissed so it does
        // not outlive the activity.
        if (adapter != null) {
            adapter.dismissDialog();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Resetting the list needs to be done on the UI thread.
     */
    private void refreshOnUiThread() {
        runOnUiThread(this::loadItems);
    }

    /**
     * Call this to regenerate and display list of blocked items
     */
    @Override
    protected void loadItems() {
        // A raw list, because it mixes HeaderItem rows with range, country and number items.
        List items = new ArrayList<>();

        BlockedNumberStore cache = BlockedNumberStore.getInstance();

        List<BlockedRange> blockedRanges = cache.getBlockedRangeList();
        if (!blockedRanges.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.blocks_screen_header_blocked_ranges)));
            List<RangeBlockItem> blocks = new ArrayList<>();
            for (BlockedRange blockedRange : blockedRanges) {
                // lastUpdateTime is unboxed here for ranges, while the other sections pass it as
                // it is.
                RangeBlockItem blockItem = new RangeBlockItem(blockedRange.firstNumber, blockedRange.lastNumber, blockedRange.lastUpdateTime.longValue());
                blocks.add(blockItem);
            }
            // Ranges are sorted by getRangeStart as plain strings.
            Collections.sort(blocks, (o1, o2) -> compareByHeading(o1, o2));
            items.addAll(blocks);
        }

        List<BlockedEntry> blockedCountries = cache.getBlockedCountries();
        if (!blockedCountries.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.blocks_screen_header_blocked_countries)));

            List<CountryBlockItem> countries = new ArrayList<>();
            PhoneNumberFormatter formatter = PhoneNumberFormatter.getInstance();
            for (BlockedEntry blockedCountry : blockedCountries) {
                String number = blockedCountry.phoneNumber;
                // The formatter turns each stored country entry into its calling code, and the
                // item keeps both that code as a string and the stored entry.
                int countryNumber = formatter.getCountryCodeForRegion(number);
                countries.add(new CountryBlockItem(Integer.toString(countryNumber), number, blockedCountry.lastUpdateTime));
            }
            Collections.sort(countries, (o1, o2) -> compareByDisplayName(o1, o2));
            items.addAll(countries);
        }

        List<BlockedEntry> manuallyBlocked = cache.getManuallyBlockedNumbers();
        if (!manuallyBlocked.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.blocks_screen_header_blocked_manual_phone_numbers)));

            List<BlockItem> blocks = new ArrayList<>();
            for (BlockedEntry blockedEntry : manuallyBlocked) {
                String number = blockedEntry.phoneNumber;
                BlockItem blockItem = new BlockItem(number, null, blockedEntry.lastUpdateTime);
                blocks.add(blockItem);
            }
            Collections.sort(blocks, (p1, p2) -> compareByNumber(p1, p2));
            items.addAll(blocks);
        }

        List<BlockedEntry> automaticallyBlocked = cache.getAutoBlockedNumbers();
        if (!automaticallyBlocked.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.blocks_screen_header_blocked_auto_phone_numbers)));

            List<BlockItem> blocks = new ArrayList<>();
            for (BlockedEntry blockedEntry : automaticallyBlocked) {
                String number = blockedEntry.phoneNumber;
                BlockItem blockItem = new BlockItem(number, null, blockedEntry.lastUpdateTime);
                blocks.add(blockItem);
            }
            Collections.sort(blocks, (p1, p2) -> compareByNumberAlternate(p1, p2));
            items.addAll(blocks);
        }
        // specify an adapter
        adapter = new BlockedListAdapter(this, items);
        // A new adapter replaces the old one on each reload, so the adapter field always refers to
        // the list on screen.
        recyclerView.setAdapter(adapter);
    }

    /**
     * All four comparators use String.compareTo, which compares character by character, so a key
     * "+100" sorts before "+20".
     */
    private static int compareByHeading(RangeBlockItem o1, RangeBlockItem o2) {
        String n1 = o1.getRangeStart();
        String n2 = o2.getRangeStart();
        return n1.compareTo(n2);
    }

    private static int compareByDisplayName(CountryBlockItem c1, CountryBlockItem c2) {
        String s1 = c1.getDisplayText();
        String s2 = c2.getDisplayText();
        return s1.compareTo(s2);
    }

    private static int compareByNumber(BlockItem p1, BlockItem p2) {
        String n1 = p1.getNumber();
        String n2 = p2.getNumber();
        return n1.compareTo(n2);
    }

    private static int compareByNumberAlternate(BlockItem o1, BlockItem o2) {
        String s1 = o1.getNumber();
        String s2 = o2.getNumber();
        return s1.compareTo(s2);
    }
}
