/*
 * Holds, in order, the column names of a stored caller-information row as one shared string array.
 */
package com.orange.phone.database;

public interface ContactColumns {
    public static final String[] COLUMNS = {"id", "phone_number", "name", "street", "zip_code", "city", "category", "normalized_category", "is_business", "is_person", "is_caller_presentation", "provider", "provider_icon_url", "last_update_time", "modified_by_user", "small_profile_image_url", "medium_profile_image_url", "reason_for_call", "square_logo", "avatar_logo"};
}
