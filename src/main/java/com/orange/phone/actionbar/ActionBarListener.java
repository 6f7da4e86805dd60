package com.orange.phone.actionbar;

/**
 * Told what the user does in the main screen's action bar.
 */
public interface ActionBarListener {
    void onSearchBoxTapped();

    void onSearchTextChanged(String text);

    void onSearchQueryUpdated(String query);

    void onSearchDismissed();

    void onOverflowMenuClicked();

    void onRemoveModeStarted();

    void onNormalModeRestored();
}
