/*
 * Room-style data access for the boot_image table, which is read as a single row. setBootImage
 * writes a BootImageEntity with INSERT OR REPLACE inside a transaction, so a row it conflicts with
 * is overwritten. getBootImage reads the first row or returns null when the table is empty, and
 * clear deletes every row. The insertion adapter and the delete statement are built once in the
 * constructor and reused for every call.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldanix.news.source.entity.BootImageEntity;

public final class BootImageDaoImpl implements BootImageStore {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Holds a reusable DELETE statement; acquire and release hand out one compiled statement that
     * is shared across calls.
     */
    private final SharedSQLiteStatement deletionAdapter;

    public BootImageDaoImpl( RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<BootImageEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `boot_image`(`id`,`imgUrl`,`time`,`cacheFile`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BootImageEntity value) {
                // Bind positions follow the INSERT column list: 1 id, 2 imgUrl, 3 time, 4
                // cacheFile. Null strings are bound as SQL NULL because bindString does not accept
                // null.
                stmt.bindLong(1, value.getId());
                if (value.getImgUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImgUrl());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTime());
                }
                if (value.getCacheFile() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCacheFile());
                }
            }
        };
        this.deletionAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM boot_image";
            }
        };
    }

    @Override
    public BootImageEntity getBootImage() {
        // LIMIT 1 returns at most one row; with no ORDER BY, SQLite chooses which row when several
        // exist.
        final String _sql = "SELECT * FROM boot_image LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Fails fast when called inside a suspending transaction, where this blocking query is not
        // allowed.
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory before use.
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // Columns are looked up by name so SELECT * works whatever the column order; a missing
            // column throws instead of returning a wrong value.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfCacheFile = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheFile");
            final BootImageEntity _result;
            // An empty table gives null, not an entity with empty fields.
            if(_cursor.moveToFirst()) {
                _result = new BootImageEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _result.setImgUrl(_tmpImgUrl);
                final String _tmpTime;
                _tmpTime = _cursor.getString(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                final String _tmpCacheFile;
                _tmpCacheFile = _cursor.getString(_cursorIndexOfCacheFile);
                _result.setCacheFile(_tmpCacheFile);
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
    public void setBootImage( BootImageEntity bootImageEntity) {
        database.assertNotSuspendingTransaction();
        // The insert runs in its own transaction; if insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the change back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(bootImageEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so the
        // next clear can reuse it even after a failure.
        final SupportSQLiteStatement _stmt = deletionAdapter.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deletionAdapter.release(_stmt);
        }
    }
}
