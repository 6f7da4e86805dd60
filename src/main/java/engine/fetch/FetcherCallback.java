package engine.fetch;

import com.bumptech.glide.load.DataSource;

import key.CacheKey;

import fetch.FetchRequest;

public interface FetcherCallback {

    void onDataFetcherReady(CacheKey sourceKey, Object data, FetchRequest fetchRequest, DataSource dataSource, CacheKey attemptedKey);

    void onDataFetcherFailed(CacheKey attemptedKey, Exception e, FetchRequest fetchRequest, DataSource dataSource);

    void reschedule();
}
