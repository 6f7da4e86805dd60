package com.orange.phone.calllog;

/**
 * Receives the results of grouping call log rows.
 */
public interface CallLogGroupListener {

    /**
     * Called before grouping starts.
     */
    void onGroupingStart();

    /**
     * Called for each row with its day bucket.
     *
     * @param id the row id
     * @param index the day bucket of the row's group
     */
    void onGroupUpdated(long id, int index);

    /**
     * Called when consecutive rows are merged into one group.
     *
     * @param position position of the first row of the group
     * @param count number of rows in the group
     * @param moreRowsExpected whether more rows may follow
     */
    void onGroupMerged(int position, int count, boolean moreRowsExpected);
}
