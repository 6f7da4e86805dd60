package app.extra;

import Z.z_2;

import androidx.room.RoomDatabase;

class DeleteAllQuery extends z_2 {

    final ExtraInfoDao_Impl dao;

    DeleteAllQuery(ExtraInfoDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String d() {
        // No WHERE clause, so this empties the whole extra_info table.
        return "DELETE FROM extra_info";
    }
}
