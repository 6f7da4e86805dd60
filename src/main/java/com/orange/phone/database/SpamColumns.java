/*
 * Lists the columns projected from the legacy spam_table. LegacyDatabaseMigrator resolves each
 * column it reads with getColumnIndexOrThrow, so removing a name here makes that read throw.
 */
package com.orange.phone.database;

/**
 * All columns of the legacy spam table
 */
interface SpamColumns {
    String[] COLUMNS = {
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
            "last_update_time"
    };
}
