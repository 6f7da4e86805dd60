package com.orange.phone.database;

/**
 * The contact info columns are defined here
 */
public interface ZalviDorColumns {
    /**
     * Columns queried from the legacy reverse_directory_table. readZalviDor resolves each
     * one it reads with getColumnIndexOrThrow.
     */
    String[] COLUMNS = {
            "id",
            "phone_number",
            "name",
            "street",
            "zip_code",
            "city",
            "category",
            "normalized_category",
            "is_business",
            "is_person",
            "is_caller_presentation",
            "provider",
            "provider_icon_url",
            "last_update_time"
    };
}
