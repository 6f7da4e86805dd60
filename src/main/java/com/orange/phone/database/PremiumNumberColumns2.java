/*
 * Lists the columns projected from the legacy premium_number_table. LegacyDatabaseMigrator
 * resolves each column it reads by name, so every name it looks up must appear here.
 */
package com.orange.phone.database;

/**
 * The premium number columns are defined here
 */
public interface PremiumNumberColumns2 {
    String[] COLUMNS = {
            "id",
            "phone_number",
            "last_update_time",
            "is_premium",
            "is_for_france",
            "tariff",
            "editor",
            "category",
            "color",
            "op_call_charged",
            "prices_slices",
            "prices_per_slice",
            "fixed_fee_slices",
            "fixed_fees_per_slice",
            "currency"
    };
}
