/*
 * Splits a list into consecutive sublists of at most a given size and passes each, in order, to a
 * consumer. runBatched fixes the size at 999.
 */
package app.events;

import androidx.core.util.Consumer;

import java.util.List;

public final class BatchUtils {
    static void runInBatches(int batchSize, List data, Consumer batchAction) {
        if (batchSize == 0) {
            throw new IllegalArgumentException("Failed to run batched! 'batchSize' must be greater than zero.");
        } else {
            // Rounding up keeps a final partial batch: 2500 items with size 999 give 3 batches,
            // the last starting at 1998 with 502 items. An empty list gives 0 batches and no call.
            int numBatches = (int) Math.ceil((double)data.size() / (double)batchSize);

            for(int i = 0; i < numBatches; ++i) {
                int batchIndex = i * batchSize;
                int batchCount = Math.min(data.size() - batchIndex, batchSize);
                batchAction.accept(data.subList(batchIndex, batchIndex + batchCount));
            }

        }
    }

    public static void runBatched(List data, Consumer batchAction) {
        runInBatches(999, data, batchAction);
    }
}
