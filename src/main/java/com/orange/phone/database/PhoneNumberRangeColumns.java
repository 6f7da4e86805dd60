/*
 * Lists column names for a table of first-to-last phone number ranges.
 */
package com.orange.phone.database;

interface PhoneNumberRangeColumns {

    String[] COLUMNS = {
            "id",
            "first_phone_number",
            "last_phone_number",
            "last_update_time"
    };
}
