/*
 * Ordered column names for timed rule rows, usable as a query projection; the order sets cursor
 * column positions.
 */
package com.orange.phone.database;

public interface TimedRuleColumns {
    String[] columns = {
            "_id",
            "phone_number",
            "start_date",
            "end_date",
            "weight",
            "why",
            "type",
            "contact_lookup_key",
            "hidden",
            "phone_account_name",
            "phone_account_id",
    };
}
