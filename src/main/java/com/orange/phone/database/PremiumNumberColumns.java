/*
 * Holds the projection that PremiumNumberDatabase passes to its queries, so each query reads every
 * column of premium_number_table.
 */
package com.orange.phone.database;

public interface PremiumNumberColumns {
    public static final String[] COLUMNS = {"id", "phone_number", "last_update_time", "is_premium", "is_for_france", "tariff", "editor", "category", "color", "op_call_charged", "prices_slices", "prices_per_slice", "fixed_fee_slices", "fixed_fees_per_slice", "increment_cost", "type", "currency"};
}
