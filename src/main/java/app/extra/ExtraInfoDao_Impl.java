/*
 * Implements ExtraInfoDao with Room on the extra_info table. insert hands the entity to
 * ExtraInfoInsertAdapter's INSERT OR REPLACE. deleteByNumber binds the number into the shared
 * DeleteByNumberQuery. Each write runs in its own transaction, which is marked successful only
 * after the statement completes.
 */
package app.extra;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.orange.phone.extra.ExtraInfo;

import java.util.Collections;
import java.util.List;

public final class ExtraInfoDao_Impl implements ExtraInfoDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final SharedSQLiteStatement deleteByNumberStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public ExtraInfoDao_Impl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new ExtraInfoInsertAdapter(this, database);
        deleteByNumberStatement = new DeleteByNumberQuery(this, database);
        deleteAllStatement = new DeleteAllQuery(this, database);
    }

    @Override
    public void insert(ExtraInfo extra) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(extra);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByNumber(String number) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteByNumberStatement.acquire();
        // A null number binds NULL, and internationalNumber = NULL is never true, so no row is
        // deleted.
        if (number == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, number);
        }

        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Placed in finally, so release() runs on every path, including a throw.
            deleteByNumberStatement.release(stmt);
        }
    }

    /**
     * Collections.emptyList() is immutable, so callers cannot add to the returned list.
     */
    public static List emptyInfoList() {
        return Collections.emptyList();
    }
}
