package app.block;

import android.os.AsyncTask;

import com.orange.phone.database.BlockedHelper.BlockedCause;
import com.orange.phone.util.BlockedNumberCache;

import java.util.List;

/**
 * Blocks the countries (ISO codes) of the add list and unblocks those of the delete list, off the
 * main thread; either list may be null. The callback then hears whether any country was blocked.
 */
class BlockCountriesTask extends AsyncTask<Void, Void, Void> {
    private final List<String> addList;
    private final List<String> deleteList;
    private final BlockedCauseCallback callback;

    BlockCountriesTask(List<String> addList, List<String> deleteList, BlockedCauseCallback callback) {
        this.addList = addList;
        this.deleteList = deleteList;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        BlockedNumberCache cache = BlockedNumberCache.getInstance();
        if (deleteList != null) {
            for (String countryIso : deleteList) {
                cache.setCountryBlocked(countryIso, false);
            }
        }
        if (addList != null) {
            for (String countryIso : addList) {
                cache.setCountryBlocked(countryIso, true);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (callback != null) {
            boolean blocked = addList != null && !addList.isEmpty();
            callback.onComplete(blocked, blocked ? BlockedCause.COUNTRY : null);
        }
    }
}
