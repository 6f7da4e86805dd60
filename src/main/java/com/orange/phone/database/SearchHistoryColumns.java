package com.orange.phone.database;

/**
 * Columns read from the search history table.
 */
interface SearchHistoryColumns {
    /**
     * Projection for getHistory. readEntry looks each column up by name, so the order here doesn't
     * matter.
     */
    String[] columns = {
            "_id",
            "search_text",
            "last_time_used"
    };
}
