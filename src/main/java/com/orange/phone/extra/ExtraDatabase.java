/*
 * Abstract Room database exposing one DAO accessor; getInstance returns whatever the volatile
 * static field holds and creates nothing.
 */
package com.orange.phone.extra;

import androidx.room.RoomDatabase;

import app.extra.ExtraInfoDao;

public abstract class ExtraDatabase extends RoomDatabase {

    public abstract ExtraInfoDao getExtraDao();
    private static volatile ExtraDatabase instance ;

    public static ExtraDatabase getInstance() {
        return instance;
    }


}
