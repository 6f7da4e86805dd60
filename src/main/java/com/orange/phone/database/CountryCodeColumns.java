/*
 * Lists column names for a table of blocked country codes.
 */
package com.orange.phone.database;

interface CountryCodeColumns {

    String[] COLUMNS = {
            "id",
            "country_code",
            "is_blocked",
            "last_update_time"
    };
}
