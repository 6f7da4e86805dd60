/*
 * A data source that returns its data from get, releases it in cleanup, and reports its data class
 * and priority.
 */
package engine.fetch;

public interface DataFetcher {

    Object get();

    void cleanup();

    Class getDataClass();

    int getPriority();
}
