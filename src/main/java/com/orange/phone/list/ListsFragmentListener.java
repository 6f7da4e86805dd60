package com.orange.phone.list;

/**
 * The activity hosting {@link CallLogHost}: told when the call log selection changes and when a
 * page swipe must cancel a speed dial drag. It also lends its action bar to the lists.
 */
public interface ListsFragmentListener extends ActionBarProvider {
    void onCallLogSelectionChanged(boolean hasSelectedItems);

    void cancelSpeedDialDrag();
}
