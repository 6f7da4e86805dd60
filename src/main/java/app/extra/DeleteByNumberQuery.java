package app.extra;

import Z.z_2;

import androidx.room.RoomDatabase;

class DeleteByNumberQuery extends z_2 {

    final ExtraInfoDao_Impl dao;

    DeleteByNumberQuery(ExtraInfoDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String d() {
        // A null number matches no rows, since = NULL is never true in SQL.
        return "DELETE FROM extra_info WHERE internationalNumber= ?";
    }
}
