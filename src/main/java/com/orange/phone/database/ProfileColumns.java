package com.orange.phone.database;

/*
 * Contains the columns for profile info, used when reading the profile table.
 */
interface ProfileColumns {
    /**
     * Names must match the columns created by ExternalProfileStore; readers look them up by name,
     * so order is free.
     */
    public static final String[] columnNames = new String[]{
            "id",
            "phone_number",
            "name",
            "contact_uri",
            "ext_dir_type",
            "ext_dir_name",
            "photo_uri",
    };
}
