/*
 * Keeps one text value per key in web_public_table, along with a time. savePublic upserts a row in
 * its own transaction, and findPublic reads the row back by key or returns null when there is
 * none.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldanix.news.source.entity.PublicEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PublicDaoImpl implements PublicStore {
  private final RoomDatabase __db;

  // Compiles the upsert once and binds key, content and time to slots 1, 2 and 3.
  private final EntityInsertionAdapter __insertionAdapterOfPublicEntity;

  public PublicDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPublicEntity = new EntityInsertionAdapter<PublicEntity>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on the table's primary key or a unique column replaces the stored
        // row, so saving a key again overwrites its content and time.
        return "INSERT OR REPLACE INTO `web_public_table`(`key`,`content`,`time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublicEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        // time is bound as a plain long with no null branch.
        stmt.bindLong(3, value.getTime());
      }
    };
  }

  @Override
  public PublicEntity findPublic(String key) {
    final String _sql = "SELECT * FROM web_public_table WHERE `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final PublicEntity _result;
      // Maps only the first matching row, and an empty cursor gives null.
      if(_cursor.moveToFirst()) {
        _result = new PublicEntity();
        _result.setKey(_cursor.getString(_cursorIndexOfKey));
        _result.setContent(_cursor.getString(_cursorIndexOfContent));
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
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
  public void savePublic(PublicEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPublicEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
