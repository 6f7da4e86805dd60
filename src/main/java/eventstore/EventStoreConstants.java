/*
 * Static source of store defaults: a fixed package name string, a batch size taken from another
 * class's constant, and the default config.
 */
package eventstore;

public abstract class EventStoreConstants {

    static String getPackageName() {
        return "com.google.android.datatransport.events";
    }

    static int getLoadBatchSize() {
        return PhoneUiHelper.LOAD_BATCH_SIZE;
    }

    static EventStoreConfig getDefaultConfig() {
        return EventStoreConfig.DEFAULT;
    }
}
