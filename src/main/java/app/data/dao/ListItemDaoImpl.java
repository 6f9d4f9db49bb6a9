/*
 * Stores and reads list items in cat_list_table through a Room database. One item at a time is
 * saved or replaced, found or deleted by its key, and liked or collected items can be counted or
 * read a page at a time. Writes go through two adapters built once in the constructor, and each
 * write runs inside its own transaction. Reads acquire a pooled query, bind its arguments, copy
 * every column of each cursor row into a new ListItemEntity, and then close the cursor and release
 * the query in a finally block. The three boolean flags are stored as 1 or 0, which the count and
 * page filters on `= 1` depend on.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldanix.news.source.entity.ListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ListItemStore over one RoomDatabase, and every method blocks on the caller's thread
 * until its SQL has run.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ListItemDaoImpl implements ListItemStore {
  // Database that every query, transaction and adapter in this class runs against.
  private final RoomDatabase __db;

  // Compiles the upsert once and binds an entity's 25 fields by position, so the bind indexes in
  // bind must follow the column order in createQuery.
  private final EntityInsertionAdapter __insertionAdapterOfListItemEntity;

  // Deletes by key alone; every other field of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfListItemEntity;

  // Only builds the two adapters; no SQL runs until one of the store methods is called.
  public ListItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfListItemEntity = new EntityInsertionAdapter<ListItemEntity>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that clashes with an existing row on the table's
        // primary key or a unique column makes SQLite delete the old row and insert this one.
        // Saving an item again therefore overwrites every column, including the like and
        // collection flags and their times.
        return "INSERT OR REPLACE INTO `cat_list_table`(`type`,`title`,`key`,`summary`,`thumb`,`wapurl`,`model`,`source`,`thumbcontentbig`,`thumbslider`,`onethumb`,`thumblist`,`sliderTitle`,`contentTag`,`layout`,`subthumb`,`threethumb`,`videoPath`,`getTimestamp`,`isLike`,`isCollection`,`readable`,`audioPath`,`collectionTime`,`likeTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListItemEntity value) {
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
        // A boolean is stored as 1 for true and 0 for false; countLikes and getLikePage match only
        // `isLike = 1`.
        _tmp = value.isLike() ? 1 : 0;
        stmt.bindLong(20, _tmp);
        final int _tmp_1;
        // isCollection is stored the same way and is what countCollections and getCollectionPage
        // filter on.
        _tmp_1 = value.isCollection() ? 1 : 0;
        stmt.bindLong(21, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getReadable() ? 1 : 0;
        stmt.bindLong(22, _tmp_2);
        if (value.getAudioPath() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAudioPath());
        }
        // The two times are bound as plain longs with no null branch, and they set the
        // newest-first order of the two page queries.
        stmt.bindLong(24, value.getCollectionTime());
        stmt.bindLong(25, value.getLikeTime());
      }
    };
    this.__deletionAdapterOfListItemEntity = new EntityDeletionOrUpdateAdapter<ListItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key picks the row. A null key binds NULL, and because `key` = NULL matches no
        // row, nothing is deleted.
        return "DELETE FROM `cat_list_table` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListItemEntity value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
  }

  @Override
  public ListItemEntity findListItem(String key) {
    final String _sql = "SELECT * FROM cat_list_table WHERE `key` =?";
    // Takes a pooled query with one argument slot, which must be released once the cursor is
    // closed, as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Room check that throws if this blocking read is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column position is looked up by name once, and a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfWapurl = CursorUtil.getColumnIndexOrThrow(_cursor, "wapurl");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfThumbcontentbig = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbcontentbig");
      final int _cursorIndexOfThumbslider = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbslider");
      final int _cursorIndexOfOnethumb = CursorUtil.getColumnIndexOrThrow(_cursor, "onethumb");
      final int _cursorIndexOfThumblist = CursorUtil.getColumnIndexOrThrow(_cursor, "thumblist");
      final int _cursorIndexOfSliderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sliderTitle");
      final int _cursorIndexOfContentTag = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTag");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfSubthumb = CursorUtil.getColumnIndexOrThrow(_cursor, "subthumb");
      final int _cursorIndexOfThreethumb = CursorUtil.getColumnIndexOrThrow(_cursor, "threethumb");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfGetTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "getTimestamp");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfIsCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollection");
      final int _cursorIndexOfReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
      final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audioPath");
      final int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTime");
      final int _cursorIndexOfLikeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "likeTime");
      final ListItemEntity _result;
      // Only the first matching row is mapped. Any further rows with the same key are ignored, and
      // an empty cursor gives null.
      if(_cursor.moveToFirst()) {
        _result = new ListItemEntity();
        // getString returns null for a NULL column, so fields that were stored as NULL stay null
        // in the entity.
        _result.setType(_cursor.getString(_cursorIndexOfType));
        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _result.setKey(_cursor.getString(_cursorIndexOfKey));
        _result.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _result.setThumb(_cursor.getString(_cursorIndexOfThumb));
        _result.setWapurl(_cursor.getString(_cursorIndexOfWapurl));
        _result.setModel(_cursor.getString(_cursorIndexOfModel));
        _result.setSource(_cursor.getString(_cursorIndexOfSource));
        _result.setThumbcontentbig(_cursor.getString(_cursorIndexOfThumbcontentbig));
        _result.setThumbslider(_cursor.getString(_cursorIndexOfThumbslider));
        _result.setOnethumb(_cursor.getString(_cursorIndexOfOnethumb));
        _result.setThumblist(_cursor.getString(_cursorIndexOfThumblist));
        _result.setSliderTitle(_cursor.getString(_cursorIndexOfSliderTitle));
        _result.setContentTag(_cursor.getString(_cursorIndexOfContentTag));
        _result.setLayout(_cursor.getString(_cursorIndexOfLayout));
        _result.setSubthumb(_cursor.getString(_cursorIndexOfSubthumb));
        _result.setThreethumb(_cursor.getString(_cursorIndexOfThreethumb));
        _result.setVideoPath(_cursor.getString(_cursorIndexOfVideoPath));
        _result.setGetTimestamp(_cursor.getString(_cursorIndexOfGetTimestamp));
        final boolean _tmpIsLike;
        // A non-zero integer reads as true, and 0 reads as false.
        _tmpIsLike = _cursor.getInt(_cursorIndexOfIsLike) != 0;
        _result.setLike(_tmpIsLike);
        final boolean _tmpIsCollection;
        _tmpIsCollection = _cursor.getInt(_cursorIndexOfIsCollection) != 0;
        _result.setCollection(_tmpIsCollection);
        final boolean _tmpReadable;
        _tmpReadable = _cursor.getInt(_cursorIndexOfReadable) != 0;
        _result.setReadable(_tmpReadable);
        _result.setAudioPath(_cursor.getString(_cursorIndexOfAudioPath));
        // getLong gives 0 for a NULL column.
        _result.setCollectionTime(_cursor.getLong(_cursorIndexOfCollectionTime));
        _result.setLikeTime(_cursor.getLong(_cursorIndexOfLikeTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, so the pooled object is
      // reused only after its result set is finished.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteListItem(ListItemEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which this method ignores, so deleting a key
      // that is not stored is not an error.
      __deletionAdapterOfListItemEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveListItem(ListItemEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfListItemEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countLikes() {
    // COUNT(`key`) counts only rows that have a non-null key and an isLike of exactly 1.
    final String _sql = "SELECT COUNT(`key`) FROM cat_list_table WHERE `isLike` = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // An aggregate query returns one row even when nothing matches, so the 0 fallback applies
      // only to an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countCollections() {
    final String _sql = "SELECT COUNT(`key`) FROM cat_list_table WHERE `isCollection` = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ListItemEntity> getCollectionPage(int limit, int offset) {
    final String _sql = "SELECT * FROM cat_list_table WHERE `isCollection` = 1 ORDER BY `collectionTime` DESC LIMIT ? OFFSET ? ";
    // Has two argument slots, with LIMIT bound to slot 1 and OFFSET to slot 2 in the order the
    // placeholders appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfWapurl = CursorUtil.getColumnIndexOrThrow(_cursor, "wapurl");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfThumbcontentbig = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbcontentbig");
      final int _cursorIndexOfThumbslider = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbslider");
      final int _cursorIndexOfOnethumb = CursorUtil.getColumnIndexOrThrow(_cursor, "onethumb");
      final int _cursorIndexOfThumblist = CursorUtil.getColumnIndexOrThrow(_cursor, "thumblist");
      final int _cursorIndexOfSliderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sliderTitle");
      final int _cursorIndexOfContentTag = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTag");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfSubthumb = CursorUtil.getColumnIndexOrThrow(_cursor, "subthumb");
      final int _cursorIndexOfThreethumb = CursorUtil.getColumnIndexOrThrow(_cursor, "threethumb");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfGetTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "getTimestamp");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfIsCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollection");
      final int _cursorIndexOfReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
      final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audioPath");
      final int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTime");
      final int _cursorIndexOfLikeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "likeTime");
      // The list is sized from the row count. The cursor starts before the first row, so
      // moveToNext visits each row exactly once.
      final List<ListItemEntity> _result = new ArrayList<ListItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListItemEntity _item;
        _item = new ListItemEntity();
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setKey(_cursor.getString(_cursorIndexOfKey));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setThumb(_cursor.getString(_cursorIndexOfThumb));
        _item.setWapurl(_cursor.getString(_cursorIndexOfWapurl));
        _item.setModel(_cursor.getString(_cursorIndexOfModel));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setThumbcontentbig(_cursor.getString(_cursorIndexOfThumbcontentbig));
        _item.setThumbslider(_cursor.getString(_cursorIndexOfThumbslider));
        _item.setOnethumb(_cursor.getString(_cursorIndexOfOnethumb));
        _item.setThumblist(_cursor.getString(_cursorIndexOfThumblist));
        _item.setSliderTitle(_cursor.getString(_cursorIndexOfSliderTitle));
        _item.setContentTag(_cursor.getString(_cursorIndexOfContentTag));
        _item.setLayout(_cursor.getString(_cursorIndexOfLayout));
        _item.setSubthumb(_cursor.getString(_cursorIndexOfSubthumb));
        _item.setThreethumb(_cursor.getString(_cursorIndexOfThreethumb));
        _item.setVideoPath(_cursor.getString(_cursorIndexOfVideoPath));
        _item.setGetTimestamp(_cursor.getString(_cursorIndexOfGetTimestamp));
        final boolean _tmpIsLike;
        _tmpIsLike = _cursor.getInt(_cursorIndexOfIsLike) != 0;
        _item.setLike(_tmpIsLike);
        final boolean _tmpIsCollection;
        _tmpIsCollection = _cursor.getInt(_cursorIndexOfIsCollection) != 0;
        _item.setCollection(_tmpIsCollection);
        final boolean _tmpReadable;
        _tmpReadable = _cursor.getInt(_cursorIndexOfReadable) != 0;
        _item.setReadable(_tmpReadable);
        _item.setAudioPath(_cursor.getString(_cursorIndexOfAudioPath));
        _item.setCollectionTime(_cursor.getLong(_cursorIndexOfCollectionTime));
        _item.setLikeTime(_cursor.getLong(_cursorIndexOfLikeTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ListItemEntity> getLikePage(int limit, int offset) {
    // In SQLite a negative LIMIT sets no upper bound, so a negative limit returns every liked row
    // after the offset.
    final String _sql = "SELECT * FROM cat_list_table WHERE `isLike` = 1 ORDER BY `likeTime` DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb");
      final int _cursorIndexOfWapurl = CursorUtil.getColumnIndexOrThrow(_cursor, "wapurl");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfThumbcontentbig = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbcontentbig");
      final int _cursorIndexOfThumbslider = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbslider");
      final int _cursorIndexOfOnethumb = CursorUtil.getColumnIndexOrThrow(_cursor, "onethumb");
      final int _cursorIndexOfThumblist = CursorUtil.getColumnIndexOrThrow(_cursor, "thumblist");
      final int _cursorIndexOfSliderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sliderTitle");
      final int _cursorIndexOfContentTag = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTag");
      final int _cursorIndexOfLayout = CursorUtil.getColumnIndexOrThrow(_cursor, "layout");
      final int _cursorIndexOfSubthumb = CursorUtil.getColumnIndexOrThrow(_cursor, "subthumb");
      final int _cursorIndexOfThreethumb = CursorUtil.getColumnIndexOrThrow(_cursor, "threethumb");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
      final int _cursorIndexOfGetTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "getTimestamp");
      final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
      final int _cursorIndexOfIsCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollection");
      final int _cursorIndexOfReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "readable");
      final int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "audioPath");
      final int _cursorIndexOfCollectionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionTime");
      final int _cursorIndexOfLikeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "likeTime");
      final List<ListItemEntity> _result = new ArrayList<ListItemEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ListItemEntity _item;
        _item = new ListItemEntity();
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setKey(_cursor.getString(_cursorIndexOfKey));
        _item.setSummary(_cursor.getString(_cursorIndexOfSummary));
        _item.setThumb(_cursor.getString(_cursorIndexOfThumb));
        _item.setWapurl(_cursor.getString(_cursorIndexOfWapurl));
        _item.setModel(_cursor.getString(_cursorIndexOfModel));
        _item.setSource(_cursor.getString(_cursorIndexOfSource));
        _item.setThumbcontentbig(_cursor.getString(_cursorIndexOfThumbcontentbig));
        _item.setThumbslider(_cursor.getString(_cursorIndexOfThumbslider));
        _item.setOnethumb(_cursor.getString(_cursorIndexOfOnethumb));
        _item.setThumblist(_cursor.getString(_cursorIndexOfThumblist));
        _item.setSliderTitle(_cursor.getString(_cursorIndexOfSliderTitle));
        _item.setContentTag(_cursor.getString(_cursorIndexOfContentTag));
        _item.setLayout(_cursor.getString(_cursorIndexOfLayout));
        _item.setSubthumb(_cursor.getString(_cursorIndexOfSubthumb));
        _item.setThreethumb(_cursor.getString(_cursorIndexOfThreethumb));
        _item.setVideoPath(_cursor.getString(_cursorIndexOfVideoPath));
        _item.setGetTimestamp(_cursor.getString(_cursorIndexOfGetTimestamp));
        final boolean _tmpIsLike;
        _tmpIsLike = _cursor.getInt(_cursorIndexOfIsLike) != 0;
        _item.setLike(_tmpIsLike);
        final boolean _tmpIsCollection;
        _tmpIsCollection = _cursor.getInt(_cursorIndexOfIsCollection) != 0;
        _item.setCollection(_tmpIsCollection);
        final boolean _tmpReadable;
        _tmpReadable = _cursor.getInt(_cursorIndexOfReadable) != 0;
        _item.setReadable(_tmpReadable);
        _item.setAudioPath(_cursor.getString(_cursorIndexOfAudioPath));
        _item.setCollectionTime(_cursor.getLong(_cursorIndexOfCollectionTime));
        _item.setLikeTime(_cursor.getLong(_cursorIndexOfLikeTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
