/*
 * Room-style access to two tables: readable_table, a set of item keys, and cat_list_table, which
 * stores list items across 25 columns. saveReadable stores a ReadableEntity key with INSERT OR
 * REPLACE inside a transaction. findReadable returns the entity whose key matches, or null if none
 * does. The constructor also builds an insertion adapter for ListItemEntity rows and a
 * delete-by-key statement for cat_list_table, each created once and reused.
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

import com.beldanix.news.source.entity.ListItemEntity;
import com.beldanix.news.source.entity.ReadableEntity;

public final class ReadableDaoImpl implements ReadableStore {
    private final RoomDatabase database;

    /**
     * Writes rows into readable_table, which has only the key column.
     */
    private final EntityInsertionAdapter readableInsertionAdapter;

    /**
     * Writes full ListItemEntity rows into cat_list_table, replacing any row they conflict with.
     */
    private final EntityInsertionAdapter listInsertionAdapter;

    /**
     * A shared DELETE statement with one parameter, the key of the cat_list_table row to remove;
     * it must be acquired and released around each use.
     */
    private final SharedSQLiteStatement deletionAdapter;

    public ReadableDaoImpl( RoomDatabase database) {
        this.database = database;
        this.readableInsertionAdapter = new EntityInsertionAdapter<ReadableEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `readable_table`(`key`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadableEntity value) {
                // A null key is bound as SQL NULL, because bindString does not accept null.
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
            }
        };
        this.listInsertionAdapter = new EntityInsertionAdapter<ListItemEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `cat_list_table`(`type`,`title`,`key`,`summary`,`thumb`,`wapurl`,`model`,`source`,`thumbcontentbig`,`thumbslider`,`onethumb`,`thumblist`,`sliderTitle`,`contentTag`,`layout`,`subthumb`,`threethumb`,`videoPath`,`getTimestamp`,`isLike`,`isCollection`,`readable`,`audioPath`,`collectionTime`,`likeTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ListItemEntity value) {
                // Each string column binds NULL when its getter returns null. The position matches
                // the INSERT column list, running from 1 for type through 19 for getTimestamp.
                if (value.getType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getType());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getKey());
                }
                if (value.getSummary() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSummary());
                }
                if (value.getThumb() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumb());
                }
                if (value.getWapurl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getWapurl());
                }
                if (value.getModel() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getModel());
                }
                if (value.getSource() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSource());
                }
                if (value.getThumbcontentbig() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getThumbcontentbig());
                }
                if (value.getThumbslider() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getThumbslider());
                }
                if (value.getOnethumb() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOnethumb());
                }
                if (value.getThumblist() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getThumblist());
                }
                if (value.getSliderTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSliderTitle());
                }
                if (value.getContentTag() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getContentTag());
                }
                if (value.getLayout() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getLayout());
                }
                if (value.getSubthumb() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSubthumb());
                }
                if (value.getThreethumb() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getThreethumb());
                }
                if (value.getVideoPath() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getVideoPath());
                }
                if (value.getGetTimestamp() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getGetTimestamp());
                }
                final int _tmp;
                // The three flags are stored as 1 or 0: isLike at position 20, isCollection at 21
                // and readable at 22.
                _tmp = value.isLike() ? 1 : 0;
                stmt.bindLong(20, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isCollection() ? 1 : 0;
                stmt.bindLong(21, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getReadable() ? 1 : 0;
                stmt.bindLong(22, _tmp_2);
                // audioPath follows the flags at position 23, even though it is a string column
                // like the first nineteen.
                if (value.getAudioPath() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getAudioPath());
                }
                // The two time values are written as numbers at positions 24 and 25, the last two
                // columns of the INSERT list.
                stmt.bindLong(24, value.getCollectionTime());
                stmt.bindLong(25, value.getLikeTime());
            }
        };
        this.deletionAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The placeholder takes the key of the row to delete.
                return "DELETE FROM cat_list_table WHERE `key` =?";
            }
        };
    }

    @Override
    public void saveReadable( ReadableEntity readableEntity) {
        database.assertNotSuspendingTransaction();
        // If insert throws, the transaction is not marked successful and endTransaction rolls the
        // write back.
        database.beginTransaction();
        try {
            readableInsertionAdapter.insert(readableEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public ReadableEntity findReadable( String key) {
        // Matches on key equality. A null key is bound as NULL, and in SQL `key` = NULL is never
        // true, so a null key finds nothing and the method returns null.
        final String _sql = "SELECT * FROM readable_table WHERE `key` =?";
        // The 1 is the number of bind arguments the query needs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
            // Looks up the column by name; a missing key column throws instead of returning a
            // blank entity.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final ReadableEntity _result;
            // Only the first matching row is read; with no match the result is null.
            if(_cursor.moveToFirst()) {
                _result = new ReadableEntity();
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
                _result.setKey(_tmpKey);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if reading fails.
            _cursor.close();
            _statement.release();
        }
    }
}
