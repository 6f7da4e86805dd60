/*
 * Keeps a running minimum, maximum, integer average and count of delay samples for one provider,
 * updated one sample at a time by addSample.
 */
package externalprofile;

/**
 * Helper class to store and compute delay stats for a provider name
 */
class DelayStats {
    long minDelay;
    long maxDelay;
    long averageDelay;
    long eventCount;


    public DelayStats(long minDelay, long maxDelay, long averageDelay, long eventCount) {
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.averageDelay = averageDelay;
        this.eventCount = eventCount;
    }

    void addSample(long currentDelay) {
        minDelay = Math.min(minDelay, currentDelay);
        maxDelay = Math.max(maxDelay, currentDelay);
        // The old count multiplies the old average before the prefix increment takes effect. For
        // example, an average of 10 over 2 events plus a sample of 15 gives (20 + 15) / 3 = 11,
        // with the fraction truncated.
        averageDelay = (averageDelay * eventCount + currentDelay) / ++eventCount;
    }
}
