/*
 * Room-style storage for a single configuration row in config_table, holding an id, a sound flag,
 * a font size and a night flag. setLocalConfig writes the entity with INSERT OR REPLACE inside a
 * transaction, replacing a row it conflicts with. getLocalConfig reads the first row back, or
 * returns null when none exists. Booleans are stored as integers and rebuilt on read.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldanix.news.source.entity.LocalConfigEntity;

public final class LocalConfigDaoImpl implements LocalConfigStore {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public LocalConfigDaoImpl( RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<LocalConfigEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `config_table`(`id`,`isSoundOpen`,`fontSize`,`night`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalConfigEntity value) {
                // Bind order matches the INSERT column list. fontSize is stored as an integer, and
                // each flag is stored as 1 for true or 0 for false.
                stmt.bindLong(1, value.getId());
                final int _tmp;
                _tmp = value.isSoundOpen() ? 1 : 0;
                stmt.bindLong(2, _tmp);
                stmt.bindLong(3, value.getFontSize());
                final int _tmp_1;
                _tmp_1 = value.getNight() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
            }
        };
    }

    @Override
    public LocalConfigEntity getLocalConfig() {
        // LIMIT 1 means at most one row comes back, even if several were stored.
        final String _sql = "SELECT * FROM config_table LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsSoundOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSoundOpen");
            // A missing column throws here rather than leaving a field at its default.
            final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSize");
            final int _cursorIndexOfNight = CursorUtil.getColumnIndexOrThrow(_cursor, "night");
            final LocalConfigEntity _result;
            // With no stored row the result is null, so callers must supply their own defaults.
            if(_cursor.moveToFirst()) {
                _result = new LocalConfigEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final boolean _tmpIsSoundOpen;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSoundOpen);
                // Any non-zero stored value reads as true; for example, 1 gives true and 0 gives
                // false.
                _tmpIsSoundOpen = _tmp != 0;
                _result.setSoundOpen(_tmpIsSoundOpen);
                final int _tmpFontSize;
                _tmpFontSize = _cursor.getInt(_cursorIndexOfFontSize);
                _result.setFontSize(_tmpFontSize);
                final boolean _tmpNight;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNight);
                _tmpNight = _tmp_1 != 0;
                _result.setNight(_tmpNight);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void setLocalConfig( LocalConfigEntity localConfigEntity) {
        database.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
        // back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(localConfigEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
