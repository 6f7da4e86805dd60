/*
 * Supplies the statement that removes every extra_info row. Room prepares it once and reuses it
 * through acquire and release.
 */
package app.extra;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteAllQuery extends SharedSQLiteStatement {

    final ExtraInfoDao_Impl dao;

    DeleteAllQuery(ExtraInfoDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM extra_info";
    }
}
