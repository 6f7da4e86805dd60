package app.block;

import android.os.AsyncTask;

import app.remote.multiservice.PhoneNumber;

import com.orange.phone.util.BlockedNumberCache;

/**
 * Blocks the range that runs from the first number to the last, off the main thread.
 */
class BlockRangeTask extends AsyncTask<Void, Void, Void> {
    private final PhoneNumber firstNumber;
    private final PhoneNumber lastNumber;

    BlockRangeTask(PhoneNumber firstNumber, PhoneNumber lastNumber) {
        this.firstNumber = firstNumber;
        this.lastNumber = lastNumber;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        BlockedNumberCache.getInstance().addBlockedRange(firstNumber, lastNumber);
        return null;
    }
}
