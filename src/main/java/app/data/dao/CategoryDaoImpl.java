/*
 * Stores and reads category rows in the SQLite table cat_table through Room, mapping each
 * CatEntity to twelve columns. The constructor builds three reusable write paths: a batch insert
 * that replaces clashing rows, a delete by catid, and a delete of every row. Each of these write
 * methods runs inside its own transaction. Reads build a one-shot query, map cursor columns by
 * name into new CatEntity objects, and free the cursor and query in finally. Booleans are stored
 * as 0/1 integers, and the three icon fields pass through one shared IconConverter: convertIcon
 * when writing, transformIcon when reading.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldanix.news.source.entity.CatEntity;
import com.beldanix.news.source.entity.IconConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no row data, only the database handle, the statement holders and the converter, so each
 * call works straight against the database.
 */
@SuppressWarnings("unchecked")
public final class CategoryDaoImpl implements CatStore {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means an entity that clashes with an existing row on a unique constraint
   * overwrites that row instead of failing the batch.
   */
  private final EntityInsertionAdapter<CatEntity> __insertionAdapterOfCategory;

  /**
   * Updates the row whose name column equals the entity's name, which is bound as the thirteenth
   * argument.
   */
  private final EntityDeletionOrUpdateAdapter<CatEntity> __updateAdapterOfCategory;

  /**
   * Shared delete-by-catid statement; every acquire must be paired with a release, as removeCat
   * does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveCat;

  private final SharedSQLiteStatement __preparedStmtOfClearCats;

  /**
   * One converter serves the night, red and normal columns in both directions, so write and read
   * paths stay symmetric.
   */
  private final IconConverter __iconConverter = new IconConverter();

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<CatEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 12 below; adding or moving a column means
        // renumbering every bind call in bind.
        return "INSERT OR REPLACE INTO `cat_table`(`catid`,`style`,`name`,`isShow`,`showBanner`,`index`,`link`,`showLogo`,`night`,`red`,`normal`,`multiType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatEntity value) {
        // Indices follow the column list, from catid at 1 and style at 2 through to multiType at
        // 12.
        stmt.bindLong(1, value.getCatid());
        stmt.bindLong(2, value.getStyle());
        // Null strings go through bindNull rather than bindString, so a null name is stored as SQL
        // NULL.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final int _tmp;
        // true is stored as 1 and false as 0, which the != 0 test in the read paths turns back
        // into the same boolean.
        _tmp = value.isShow() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowBanner() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getIndex());
        if (value.getLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLink());
        }
        final int _tmp_2;
        _tmp_2 = value.getShowLogo() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final String _tmp_3;
        // The icon value becomes a string through the converter, and a null result is stored as
        // NULL in column 9.
        _tmp_3 = __iconConverter.convertIcon(value.getNight());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __iconConverter.convertIcon(value.getRed());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __iconConverter.convertIcon(value.getNormal());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getMultiType() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
      }
    };
    this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<CatEntity>(__db) {
      @Override
      public String createQuery() {
        // Thirteen placeholders: the twelve SET values, bound as in the insert adapter, plus the
        // name in the WHERE clause that picks the row.
        return "UPDATE OR ABORT `cat_table` SET `catid` = ?,`style` = ?,`name` = ?,`isShow` = ?,`showBanner` = ?,`index` = ?,`link` = ?,`showLogo` = ?,`night` = ?,`red` = ?,`normal` = ?,`multiType` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatEntity value) {
        stmt.bindLong(1, value.getCatid());
        stmt.bindLong(2, value.getStyle());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        final int _tmp;
        _tmp = value.isShow() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowBanner() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getIndex());
        if (value.getLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLink());
        }
        final int _tmp_2;
        _tmp_2 = value.getShowLogo() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final String _tmp_3;
        _tmp_3 = __iconConverter.convertIcon(value.getNight());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __iconConverter.convertIcon(value.getRed());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __iconConverter.convertIcon(value.getNormal());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getMultiType() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
        // The row is matched on the entity's current name. A null name binds NULL, and in SQL
        // WHERE name = NULL matches no row.
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
      }
    };
    this.__preparedStmtOfRemoveCat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the catid passed to removeCat.
        final String _query = "DELETE FROM cat_table WHERE catid =?";
        return _query;
      }
    };
    this.__preparedStmtOfClearCats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cat_table";
        return _query;
      }
    };
  }

  @Override
  public void setCats(final List<CatEntity> list) {
    // Guards against blocking database access from a context tied to a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction wraps the whole batch, so if any insert throws, none of the list is kept; an
    // empty list commits a transaction that changes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategory.insert(list);
      // Reached only when every insert succeeded, so endTransaction in finally commits in that
      // case and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeCat(final int catid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and the release in finally returns it even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveCat.acquire();
    int _argIndex = 1;
    // An unknown catid deletes nothing and is not reported, because the affected-row count from
    // executeUpdateDelete is discarded.
    _stmt.bindLong(_argIndex, catid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after the transaction has ended, on both the success and failure paths.
      __preparedStmtOfRemoveCat.release(_stmt);
    }
  }

  @Override
  public void clearCats() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCats.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; on an already empty table this still commits, with nothing changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCats.release(_stmt);
    }
  }

  @Override
  public CatEntity findCat(final int catid) {
    final String _sql = "SELECT * FROM cat_table WHERE catid =?";
    // Pooled query object sized for one argument; it goes back to the pool through release in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, catid);
    __db.assertNotSuspendingTransaction();
    // The false flag tells DBUtil not to copy the cursor into memory, so rows are read straight
    // from the live cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indices are looked up by column name from SELECT *, so the table's column order does not
      // matter, but a missing column throws.
      final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
      final int _cursorIndexOfShowBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "showBanner");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfShowLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "showLogo");
      final int _cursorIndexOfNight = CursorUtil.getColumnIndexOrThrow(_cursor, "night");
      final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
      final int _cursorIndexOfNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "normal");
      final int _cursorIndexOfMultiType = CursorUtil.getColumnIndexOrThrow(_cursor, "multiType");
      final CatEntity _result;
      // Only the first matching row is mapped. With no match, for example findCat(7) when no row
      // has catid 7, the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new CatEntity();
        final int _tmpCatid;
        _tmpCatid = _cursor.getInt(_cursorIndexOfCatid);
        _result.setCatid(_tmpCatid);
        final int _tmpStyle;
        _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
        _result.setStyle(_tmpStyle);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final boolean _tmpIsShow;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsShow);
        // Any nonzero stored value reads back as true: 1 and 2 both give true, and 0 gives false.
        _tmpIsShow = _tmp != 0;
        _result.setShow(_tmpIsShow);
        final boolean _tmpShowBanner;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowBanner);
        _tmpShowBanner = _tmp_1 != 0;
        _result.setShowBanner(_tmpShowBanner);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _result.setLink(_tmpLink);
        final boolean _tmpShowLogo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowLogo);
        _tmpShowLogo = _tmp_2 != 0;
        _result.setShowLogo(_tmpShowLogo);
        final String _tmpNight;
        _tmpNight = _cursor.getString(_cursorIndexOfNight);
        // The stored string, or null for a NULL column, goes back through the converter to rebuild
        // the entity's icon value.
        _result.setNight(__iconConverter.transformIcon(_tmpNight));
        final String _tmpRed;
        _tmpRed = _cursor.getString(_cursorIndexOfRed);
        _result.setRed(__iconConverter.transformIcon(_tmpRed));
        final String _tmpNormal;
        _tmpNormal = _cursor.getString(_cursorIndexOfNormal);
        _result.setNormal(__iconConverter.transformIcon(_tmpNormal));
        final boolean _tmpMultiType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMultiType);
        _tmpMultiType = _tmp_3 != 0;
        _result.setMultiType(_tmpMultiType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CatEntity> getCats() {
    // Rows come back in ascending index. Rows that share an index value have no order fixed by the
    // query.
    final String _sql = "SELECT * FROM cat_table ORDER BY `index`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
      final int _cursorIndexOfShowBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "showBanner");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfShowLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "showLogo");
      final int _cursorIndexOfNight = CursorUtil.getColumnIndexOrThrow(_cursor, "night");
      final int _cursorIndexOfRed = CursorUtil.getColumnIndexOrThrow(_cursor, "red");
      final int _cursorIndexOfNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "normal");
      final int _cursorIndexOfMultiType = CursorUtil.getColumnIndexOrThrow(_cursor, "multiType");
      // Capacity is preallocated from the row count. An empty table yields an empty list, not
      // null.
      final List<CatEntity> _result = new ArrayList<CatEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once.
      while(_cursor.moveToNext()) {
        final CatEntity _item;
        _item = new CatEntity();
        final int _tmpCatid;
        _tmpCatid = _cursor.getInt(_cursorIndexOfCatid);
        _item.setCatid(_tmpCatid);
        final int _tmpStyle;
        _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
        _item.setStyle(_tmpStyle);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpIsShow;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsShow);
        _tmpIsShow = _tmp != 0;
        _item.setShow(_tmpIsShow);
        final boolean _tmpShowBanner;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowBanner);
        _tmpShowBanner = _tmp_1 != 0;
        _item.setShowBanner(_tmpShowBanner);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        final boolean _tmpShowLogo;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowLogo);
        _tmpShowLogo = _tmp_2 != 0;
        _item.setShowLogo(_tmpShowLogo);
        final String _tmpNight;
        _tmpNight = _cursor.getString(_cursorIndexOfNight);
        _item.setNight(__iconConverter.transformIcon(_tmpNight));
        final String _tmpRed;
        _tmpRed = _cursor.getString(_cursorIndexOfRed);
        _item.setRed(__iconConverter.transformIcon(_tmpRed));
        final String _tmpNormal;
        _tmpNormal = _cursor.getString(_cursorIndexOfNormal);
        _item.setNormal(__iconConverter.transformIcon(_tmpNormal));
        final boolean _tmpMultiType;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMultiType);
        _tmpMultiType = _tmp_3 != 0;
        _item.setMultiType(_tmpMultiType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
