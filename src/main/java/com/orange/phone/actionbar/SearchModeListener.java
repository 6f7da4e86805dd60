package com.orange.phone.actionbar;

/**
 * Told what the user does in the search field of {@link ActionBarSearchModeLayout}.
 */
public interface SearchModeListener {
    void onQueryChanged(String query);

    void onQuerySubmitted(String query);

    void onSearchViewClicked();

    void onSearchCancelled();
}
