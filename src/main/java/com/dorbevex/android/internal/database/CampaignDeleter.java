package com.dorbevex.android.internal.database;

import android.database.sqlite.SQLiteDatabase;

import com.dorbevex.android.internal.object.campaigns.Campaign;

/**
 * The SDK's store as screens and sessions use it: a stored campaign by id, and the database that a
 * session writes itself into.
 */
public interface CampaignDeleter {

    Campaign getCampaign(String identifier);

    SQLiteDatabase getWritableDatabase();
}
