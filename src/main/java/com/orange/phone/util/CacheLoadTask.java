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

    /**
     * Each cache is cleared and then refilled in turn, so a reader during the load can see an
     * empty map. The loaded flag is set only after all four are refilled, and before listeners are
     * told.
     */
    protected Void loadInBackground(Void... voidArr) {
        BlockedNumberCache.getLogTag();
        BlockedNumberCache.getHandleSequenceCache(this.owner).clear();

        // Retrieve the profiles
        BlockedNumberCache.getProfileInfoCache(this.owner).clear();
        BlockedNumberCache.getProfileInfoCache(this.owner).putAll(ExternalProfileStore.getInstance().loadAllProfiles());

        // Retrieve the blocked numbers.
        BlockedNumberCache.getNumberBlockStates(this.owner).clear();
        BlockedNumberStore blockedNumberStore = BlockedNumberStore.getInstance();
        BlockedNumberCache.getNumberBlockStates(this.owner).putAll(blockedNumberStore.getBlockedNumberStatuses());

        // Retrieve the blocked countries.
        BlockedNumberCache.getCountryBlockStates(this.owner).clear();
        BlockedNumberCache.getCountryBlockStates(this.owner).putAll(blockedNumberStore.getBlockedCountryStatuses());

        // Retrieve the blocked ranges.
        BlockedNumberCache.getBlockedRanges(this.owner).clear();
        BlockedNumberCache.getBlockedRanges(this.owner).putAll(blockedNumberStore.getBlockedRanges());

        // Update and broadcast loaded status.
        BlockedNumberCache.setLoaded(this.owner, true);
        // Listeners are notified on the background thread running this task.
        BlockedNumberCache.triggerListenersLoaded(this.owner);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadInBackground((Void[]) params);
    }
}
