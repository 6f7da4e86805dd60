package app.extra;

import Z.z_2;

import androidx.room.RoomDatabase;

import com.orange.phone.extra.ExtraInfo;

import java.util.Collections;
import java.util.List;

public final class ExtraInfoDao_Impl implements ExtraInfoDao {

    private final RoomDatabase database;
    private final Z.h_2 insertAdapter;
    private final z_2 deleteByNumberStatement;
    private final z_2 deleteAllStatement;

    public ExtraInfoDao_Impl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new ExtraInfoInsertAdapter(this, database);
        deleteByNumberStatement = new DeleteByNumberQuery(this, database);
        deleteAllStatement = new DeleteAllQuery(this, database);
    }

    @Override
    public void insert(ExtraInfo extra) {
        // Room rejects the call if a suspending transaction is active.
        database.assertNotSuspendingTransaction();
        // Without setTransactionSuccessful, endTransaction rolls back, so a throwing insert writes
        // nothing.
        database.beginTransaction();
        try {
            insertAdapter.i(extra);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByNumber(String number) {
        database.assertNotSuspendingTransaction();
        c0.o_2 stmt = deleteByNumberStatement.a();
        if (number == null) {
            stmt.j0(1);
        } else {
            stmt.t(1, number);
        }

        database.beginTransaction();
        try {
            stmt.z();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Placed in finally, so f() runs on every path, including a throw.
            deleteByNumberStatement.f(stmt);
        }
    }

    /**
     * Collections.emptyList is immutable; callers cannot add to it.
     */
    public static List emptyInfoList() {
        return Collections.emptyList();
    }
}
