package com.orange.phone.actionbar;

import android.view.View;

import com.orange.phone.speeddial.RemoveModeLayout;

/**
 * The main screen's action bar, seen from the screen and its lists.
 */
public interface ActionBarHost {
    ActionBarController.Mode getMode();

    void enterNormalMode();

    void enterSearchMode();

    void onSearchUiExited();

    void clearSearchFocus();

    ActionBarSearchModeLayout getSearchModeLayout();

    RemoveModeLayout enterRemoveMode();

    void exitRemoveMode();

    void setDeleteModeCallback(ActionBarDeleteModeCallback callback);

    ActionBarDeleteModeCallback getDeleteModeCallback();

    void setSelectedCount(int count);

    void exitDeleteMode();

    /** Shows or hides a tip under the overflow button. */
    void updateNormalMode(boolean showTip, boolean animate, String tip);

    /** Shows or hides the badge of the overflow button. */
    void updateMenuVisibility(boolean showBadge);

    View getOverflowAnchor();

    void refresh();

    void destroy();
}
