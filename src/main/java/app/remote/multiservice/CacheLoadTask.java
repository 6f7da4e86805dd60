/*
 * Refills the shared NumberInfoCache maps on a background thread. Each of the spam, ZalviDor and
 * premium-number maps is cleared and then filled from its data store with entries updated since a
 * cut-off time that DiallerTimers supplies. Once all three maps are filled, it calls
 * reloadZalviDorRecords on the cache. The work sits in loadData, which doInBackground calls, so it
 * runs off the main thread when the task is executed.
 */
package app.remote.multiservice;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.database.PremiumNumberDatabase;
import com.orange.phone.database.ZalviDorDao;
import com.orange.phone.database.SpamStatusDao;
import com.orange.phone.settings.DiallerTimers;

final class CacheLoadTask extends AsyncTask<Void, Void, Void> {
	final NumberInfoCache cache;
	private final Context context;

	CacheLoadTask(NumberInfoCache cache, Context context) {
		this.cache = cache;
		this.context = context;
	}

	protected Void loadData(Void... unused) {
		NumberInfoCache.getTag();

		// Spam information
		NumberInfoCache.getSpamStatusMapOf(cache).clear();
		DiallerTimers diallerTimers = DiallerTimers.getInstance();
		// The user-choice statuses are added after the general ones, so for a number present in
		// both, putAll leaves the user's choice in the map.
		SpamStatusDao spamStatusDao = SpamStatusDao.getInstance();
		// Take the cached spam statuses
		NumberInfoCache.getSpamStatusMapOf(cache).putAll(spamStatusDao.getSpamUpdatedSince(context, diallerTimers.getSpamRelevantTime()));
		// Take the cached spam status where the user has done a choice
		NumberInfoCache.getSpamStatusMapOf(cache).putAll(spamStatusDao.getUserChoicesUpdatedSince(context, diallerTimers.getSpamDoneByUserRelevantTime()));

		// Reverse directory information
		NumberInfoCache.getZalviDorInfoMap(cache).clear();
		NumberInfoCache.getZalviDorInfoMap(cache).putAll(ZalviDorDao.getInstance().getUpdatedSince(context, diallerTimers.getZalviDorRelevantTime()));

		//Premium Number information
		NumberInfoCache.getPremiumNumberInfoMap(cache).clear();
		NumberInfoCache.getPremiumNumberInfoMap(cache).putAll(PremiumNumberDatabase.getInstance().findUpdatedSince(context, diallerTimers.getPremiumNumberRelevantTime()));

		cache.reloadZalviDorRecords();

		return null;
	}

	@Override
	protected Void doInBackground(Void... unused) {
		return loadData(unused);
	}
}
