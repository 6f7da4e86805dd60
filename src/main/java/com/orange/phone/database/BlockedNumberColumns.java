/*
 * Lists column names for a table of blocked phone numbers and their cause.
 */
package com.orange.phone.database;

interface BlockedNumberColumns {

    String[] COLUMNS = {
            "id",
            "phone_number",
            "is_blocked",
            "last_update_time",
            "blocked_cause"
    };
}
