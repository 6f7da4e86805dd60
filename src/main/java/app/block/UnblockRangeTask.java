package app.block;

import android.content.Context;
import android.os.AsyncTask;

import app.remote.multiservice.NumberInfoCache;

import com.orange.phone.util.BlockedNumberCache;

/**
 * Removes the blocked range that runs from the first number to the second, off the main thread;
 * the callback then hears that the range is no longer blocked.
 */
class UnblockRangeTask extends AsyncTask<Void, Void, Void> {
    private final String firstNumber;
    private final String secondNumber;
    private final Context context;
    private final BlockedCauseCallback callback;

    UnblockRangeTask(String firstNumber, String secondNumber, Context context, BlockedCauseCallback callback) {
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        BlockedNumberCache.getInstance().removeBlockedRange(numberInfoCache.parseNumber(firstNumber),
                numberInfoCache.parseNumber(secondNumber));
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (callback != null) {
            callback.onComplete(false, null);
        }
    }
}
