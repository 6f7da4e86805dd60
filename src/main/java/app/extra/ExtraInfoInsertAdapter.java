/*
 * Turns an ExtraInfo into the five parameters of an INSERT OR REPLACE on extra_info.
 * ExtraInfoDao_Impl.insert runs the statement inside a transaction.
 */
package app.extra;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.orange.phone.extra.ExtraInfo;

class ExtraInfoInsertAdapter extends EntityInsertionAdapter {

    final ExtraInfoDao_Impl dao;

    /**
     * Positions 1 to 5 follow the column order in createQuery(); change both together. Each text column is
     * checked for null first; timestamp is bound directly.
     */
    public void bindExtraInfo(SupportSQLiteStatement stmt, ExtraInfo entity) {
        if (entity.getInternationalNumber() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, entity.getInternationalNumber());
        }
        stmt.bindLong(2, entity.getTimestamp());
        if (entity.getDisplayName() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.getDisplayName());
        }
        if (entity.getExtraText() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.getExtraText());
        }
        if (entity.getImagePath() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, entity.getImagePath());
        }
    }

    ExtraInfoInsertAdapter(ExtraInfoDao_Impl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // OR REPLACE removes any row that conflicts on a unique or primary key before inserting,
        // so saving an entry again replaces it instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `extra_info` (`internationalNumber`,`timestamp`,`displayName`,`extraText`,`imagePath`) VALUES (?,?,?,?,?)";
    }

    /**
     * Any argument that is not an ExtraInfo throws ClassCastException here.
     */
    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        bindExtraInfo(statement, (ExtraInfo) entity);
    }
}
