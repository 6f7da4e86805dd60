/*
 * Supplies the one-parameter delete on internationalNumber that ExtraInfoDao_Impl.deleteByNumber
 * binds. A NULL argument matches no row.
 */
package app.extra;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteByNumberQuery extends SharedSQLiteStatement {

    final ExtraInfoDao_Impl dao;

    DeleteByNumberQuery(ExtraInfoDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM extra_info WHERE internationalNumber= ?";
    }
}
