/*
 * Extends the call-log view contract with callbacks for a selection that is cleared or deleted.
 */
package com.orange.phone.calllog;

public interface CallLogSelectionView extends CallLogViewContract {
    void onSelectionCleared();

    void onSelectionDeleted();
}
