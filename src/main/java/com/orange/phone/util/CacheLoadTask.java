/*
 * Refills the shared caches of a BlockedNumberCache on a background thread. It clears the handle
 * sequence cache, then replaces the profile info, number block states, country block states and
 * blocked ranges with fresh snapshots from the two stores. Finally it marks the cache loaded and
 * notifies its listeners.
 */
package com.orange.phone.util;

import android.os.AsyncTask;

import com.orange.phone.database.BlockedNumberStore;
import com.orange.phone.database.ExternalProfileStore;

final class CacheLoadTask extends AsyncTask {
    final BlockedNumberCache owner;

    CacheLoadTask(BlockedNumberCache blockedNumberCache) {
        super();
        this.owner = blockedNumberCache;
    }

    protected Void loadInBackground(Void... voidArr) {
        BlockedNumberCache.getLogTag();
        // Each map is cleared before putAll, so entries that are no longer in a store do not
        // survive a reload.
        this.owner.getHandleSequenceCache().clear();

        // Retrieve the profiles
        this.owner.getProfileInfoCache().clear();
        this.owner.getProfileInfoCache().putAll(ExternalProfileStore.getInstance().loadAllProfiles());

        // Retrieve the blocked numbers.
        this.owner.getNumberBlockStates().clear();
        BlockedNumberStore blockedNumberStore = BlockedNumberStore.getInstance();
        this.owner.getNumberBlockStates().putAll(blockedNumberStore.getBlockedNumberStatuses());

        // Retrieve the blocked countries.
        this.owner.getCountryBlockStates().clear();
        this.owner.getCountryBlockStates().putAll(blockedNumberStore.getBlockedCountryStatuses());

        // Retrieve the blocked ranges.
        this.owner.getBlockedRanges().clear();
        this.owner.getBlockedRanges().putAll(blockedNumberStore.getBlockedRanges());

        // Update and broadcast loaded status.
        this.owner.setLoaded(true);
        this.owner.notifyListenersLoaded();
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground();
    }
}
