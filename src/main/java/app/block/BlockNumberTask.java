package app.block;

import android.content.Context;
import android.os.AsyncTask;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.database.BlockedHelper.BlockedCause;
import com.orange.phone.util.BlockedNumberCache;

/**
 * Blocks or unblocks one number, with its cause, off the main thread; the callback then hears on
 * the main thread whether the number is blocked and with which cause (none once unblocked).
 */
class BlockNumberTask extends AsyncTask<Void, Void, Void> {
    private final String number;
    private final boolean block;
    private final Context context;
    private final BlockedCause cause;
    private final BlockedCauseCallback callback;

    BlockNumberTask(String number, boolean block, Context context, BlockedCause cause, BlockedCauseCallback callback) {
        this.number = number;
        this.block = block;
        this.context = context.getApplicationContext();
        this.cause = cause;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        PhoneNumber phoneNumber = NumberInfoCache.getInstance(context).parseNumber(number);
        BlockedNumberCache.getInstance().setNumberBlocked(phoneNumber, block, cause);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (callback != null) {
            callback.onComplete(block, block ? cause : null);
        }
    }
}
