/*
 * Holds the projection that RejectedCallsDao uses when querying rejected_calls_history_table.
 */
package com.orange.phone.database;

public interface RejectedCallsColumns {
    public static final String[] COLUMNS = {"_id", "phone_number", "timestamp", "rejected_type", "sphere_id"};
}
