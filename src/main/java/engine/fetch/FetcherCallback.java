/*
 * Receives the outcome of a fetch: the data with its source and keys, a failure with its
 * exception, or a request to schedule the work again.
 */
package engine.fetch;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;

public interface FetcherCallback {

    void onDataFetcherReady(Key sourceKey, Object data, DataFetcher fetchRequest, DataSource dataSource, Key attemptedKey);

    void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher fetchRequest, DataSource dataSource);

    void reschedule();
}
