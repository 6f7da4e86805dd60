package model;

/**
 * Told when the suggested calls have been rebuilt from the call log.
 */
public interface SuggestionsCallback {
    void onSuggestionsLoaded();
}
