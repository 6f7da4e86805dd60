package app.extra;

import androidx.room.RoomDatabase;

import com.orange.phone.extra.ExtraInfo;

class ExtraInfoInsertAdapter extends Z.h_2 {

    final ExtraInfoDao_Impl dao;

    /**
     * Positions 1 to 5 follow the column order in d(); change both together. Each text column is
     * checked for null first; timestamp is bound directly.
     */
    public void bindExtraInfo(c0.o_2 stmt, ExtraInfo entity) {
        if (entity.getInternationalNumber() == null) {
            stmt.j0(1);
        } else {
            stmt.t(1, entity.getInternationalNumber());
        }
        stmt.O(2, entity.getTimestamp());
        if (entity.getDisplayName() == null) {
            stmt.j0(3);
        } else {
            stmt.t(3, entity.getDisplayName());
        }
        if (entity.getExtraText() == null) {
            stmt.j0(4);
        } else {
            stmt.t(4, entity.getExtraText());
        }
        if (entity.getImagePath() == null) {
            stmt.j0(5);
        } else {
            stmt.t(5, entity.getImagePath());
        }
    }

    ExtraInfoInsertAdapter(ExtraInfoDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String d() {
        // OR REPLACE: a row that clashes on a unique key is replaced instead of failing.
        return "INSERT OR REPLACE INTO `extra_info` (`internationalNumber`,`timestamp`,`displayName`,`extraText`,`imagePath`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void g(c0.o_2 object, Object object2) {
        bindExtraInfo(object, (ExtraInfo) object2);
    }
}
