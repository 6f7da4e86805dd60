/*
 * SpamStatusDao queries use this list as their projection; every name must exist in the table
 * built by SpamStatusDao.createTable, and columns read by name must stay listed.
 */
package com.orange.phone.database;

/**
 * Columns read from the spam table.
 */
interface SpamTableColumns {
    String[] columns = {
            "id",
            "phone_number",
            "is_spam",
            "is_user_choice",
            "main_spam_time",
            "positive_votes",
            "negative_votes",
            "positive_33700_votes",
            "positive_top_appelant",
            "positive_stop_secret",
            "category_telemarketing",
            "category_scam",
            "category_acceptable",
            "last_update_time",
    };
}
