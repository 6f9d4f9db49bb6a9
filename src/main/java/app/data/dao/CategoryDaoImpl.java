package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.beldanix.news.source.entity.CatEntity;
import com.beldanix.news.source.entity.IconConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CategoryDaoImpl implements CatStore {
  private final RoomDatabase __db;

  private final f0.b_2<CatEntity> __insertionAdapterOfCategory;

  private final f0.a_2<CatEntity> __updateAdapterOfCategory;

  private final f0.e_2 __preparedStmtOfRemoveCat;

  private final f0.e_2 __preparedStmtOfClearCats;

  private final IconConverter __iconConverter = new IconConverter();

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new f0.b_2<CatEntity>(__db) {
      @Override
      public String d() {
        // OR REPLACE means a new row that clashes on a unique or primary key replaces the stored
        // one instead of failing, so setCats overwrites existing entries.
        return "INSERT OR REPLACE INTO `cat_table`(`catid`,`style`,`name`,`isShow`,`showBanner`,`index`,`link`,`showLogo`,`night`,`red`,`normal`,`multiType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(i0.f_2 stmt, CatEntity value) {
        // Bind positions 1 to 12 follow the column list in the SQL above; reordering either side
        // silently writes values into the wrong columns.
        stmt.G(1, value.getCatid());
        stmt.G(2, value.getStyle());
        if (value.getName() == null) {
          stmt.S(3);
        } else {
          stmt.k(3, value.getName());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below treat any non-zero value as true.
        _tmp = value.isShow() ? 1 : 0;
        stmt.G(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowBanner() ? 1 : 0;
        stmt.G(5, _tmp_1);
        stmt.G(6, value.getIndex());
        if (value.getLink() == null) {
          stmt.S(7);
        } else {
          stmt.k(7, value.getLink());
        }
        final int _tmp_2;
        _tmp_2 = value.getShowLogo() ? 1 : 0;
        stmt.G(8, _tmp_2);
        final String _tmp_3;
        // Icon fields go through convertIcon on write and transformIcon on read, so the two must
        // stay in step for a row to round-trip. A null result takes the same branch as a null
        // name.
        _tmp_3 = __iconConverter.convertIcon(value.getNight());
        if (_tmp_3 == null) {
          stmt.S(9);
        } else {
          stmt.k(9, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __iconConverter.convertIcon(value.getRed());
        if (_tmp_4 == null) {
          stmt.S(10);
        } else {
          stmt.k(10, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __iconConverter.convertIcon(value.getNormal());
        if (_tmp_5 == null) {
          stmt.S(11);
        } else {
          stmt.k(11, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getMultiType() ? 1 : 0;
        stmt.G(12, _tmp_6);
      }
    };
    this.__updateAdapterOfCategory = new f0.a_2<CatEntity>(__db) {
      @Override
      public String d() {
        // Rows are matched on name, not catid, so an entity whose name was changed matches no
        // stored row and nothing is updated. OR ABORT stops the statement if a new value breaks a
        // constraint, such as a duplicate key.
        return "UPDATE OR ABORT `cat_table` SET `catid` = ?,`style` = ?,`name` = ?,`isShow` = ?,`showBanner` = ?,`index` = ?,`link` = ?,`showLogo` = ?,`night` = ?,`red` = ?,`normal` = ?,`multiType` = ? WHERE `name` = ?";
      }

      @Override
      public void g(i0.f_2 stmt, CatEntity value) {
        stmt.G(1, value.getCatid());
        stmt.G(2, value.getStyle());
        if (value.getName() == null) {
          stmt.S(3);
        } else {
          stmt.k(3, value.getName());
        }
        final int _tmp;
        _tmp = value.isShow() ? 1 : 0;
        stmt.G(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowBanner() ? 1 : 0;
        stmt.G(5, _tmp_1);
        stmt.G(6, value.getIndex());
        if (value.getLink() == null) {
          stmt.S(7);
        } else {
          stmt.k(7, value.getLink());
        }
        final int _tmp_2;
        _tmp_2 = value.getShowLogo() ? 1 : 0;
        stmt.G(8, _tmp_2);
        final String _tmp_3;
        _tmp_3 = __iconConverter.convertIcon(value.getNight());
        if (_tmp_3 == null) {
          stmt.S(9);
        } else {
          stmt.k(9, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __iconConverter.convertIcon(value.getRed());
        if (_tmp_4 == null) {
          stmt.S(10);
        } else {
          stmt.k(10, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __iconConverter.convertIcon(value.getNormal());
        if (_tmp_5 == null) {
          stmt.S(11);
        } else {
          stmt.k(11, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getMultiType() ? 1 : 0;
        stmt.G(12, _tmp_6);
        // Position 13 is the WHERE argument and repeats the name already bound at position 3.
        if (value.getName() == null) {
          stmt.S(13);
        } else {
          stmt.k(13, value.getName());
        }
      }
    };
    this.__preparedStmtOfRemoveCat = new f0.e_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM cat_table WHERE catid =?";
        return _query;
      }
    };
    this.__preparedStmtOfClearCats = new f0.e_2(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM cat_table";
        return _query;
      }
    };
  }

  @Override
  public void setCats(final List<CatEntity> list) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfCategory.h(list);
      __db.q();
    } finally {
      __db.g();
    }
  }

  @Override
  public void removeCat(final int catid) {
    __db.b();
    final i0.f_2 _stmt = __preparedStmtOfRemoveCat.a();
    // The DELETE has a single placeholder, so the id goes to position 1.
    int _argIndex = 1;
    _stmt.G(_argIndex, catid);
    __db.c();
    try {
      _stmt.o();
      __db.q();
    } finally {
      // Both steps sit in finally, so the statement is handed back even when the delete throws.
      __db.g();
      __preparedStmtOfRemoveCat.f(_stmt);
    }
  }

  @Override
  public void clearCats() {
    __db.b();
    final i0.f_2 _stmt = __preparedStmtOfClearCats.a();
    __db.c();
    try {
      _stmt.o();
      __db.q();
    } finally {
      __db.g();
      __preparedStmtOfClearCats.f(_stmt);
    }
  }

  @Override
  public CatEntity findCat(final int catid) {
    final String _sql = "SELECT * FROM cat_table WHERE catid =?";
    // The 1 is the number of ? placeholders in _sql.
    final f0.d_2 _statement = f0.d_2.l(_sql, 1);
    int _argIndex = 1;
    _statement.G(_argIndex, catid);
    __db.b();
    final Cursor _cursor = h0.b_2.b(__db, _statement, false);
    try {
      // Columns are looked up by name, so the column order that SELECT * returns does not matter.
      final int _cursorIndexOfCatid = h0.a_2.b(_cursor, "catid");
      final int _cursorIndexOfStyle = h0.a_2.b(_cursor, "style");
      final int _cursorIndexOfName = h0.a_2.b(_cursor, "name");
      final int _cursorIndexOfIsShow = h0.a_2.b(_cursor, "isShow");
      final int _cursorIndexOfShowBanner = h0.a_2.b(_cursor, "showBanner");
      final int _cursorIndexOfIndex = h0.a_2.b(_cursor, "index");
      final int _cursorIndexOfLink = h0.a_2.b(_cursor, "link");
      final int _cursorIndexOfShowLogo = h0.a_2.b(_cursor, "showLogo");
      final int _cursorIndexOfNight = h0.a_2.b(_cursor, "night");
      final int _cursorIndexOfRed = h0.a_2.b(_cursor, "red");
      final int _cursorIndexOfNormal = h0.a_2.b(_cursor, "normal");
      final int _cursorIndexOfMultiType = h0.a_2.b(_cursor, "multiType");
      final CatEntity _result;
      // Only the first matching row is read, and no match returns null. The query has no ORDER BY,
      // so if several rows share a catid, which one comes back is not fixed.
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
      _cursor.close();
      _statement.q();
    }
  }

  @Override
  public List<CatEntity> getCats() {
    // The column name is quoted because INDEX is an SQL keyword. Rows come back in ascending index
    // order, and rows with equal index values have no fixed order.
    final String _sql = "SELECT * FROM cat_table ORDER BY `index`";
    final f0.d_2 _statement = f0.d_2.l(_sql, 0);
    __db.b();
    final Cursor _cursor = h0.b_2.b(__db, _statement, false);
    try {
      final int _cursorIndexOfCatid = h0.a_2.b(_cursor, "catid");
      final int _cursorIndexOfStyle = h0.a_2.b(_cursor, "style");
      final int _cursorIndexOfName = h0.a_2.b(_cursor, "name");
      final int _cursorIndexOfIsShow = h0.a_2.b(_cursor, "isShow");
      final int _cursorIndexOfShowBanner = h0.a_2.b(_cursor, "showBanner");
      final int _cursorIndexOfIndex = h0.a_2.b(_cursor, "index");
      final int _cursorIndexOfLink = h0.a_2.b(_cursor, "link");
      final int _cursorIndexOfShowLogo = h0.a_2.b(_cursor, "showLogo");
      final int _cursorIndexOfNight = h0.a_2.b(_cursor, "night");
      final int _cursorIndexOfRed = h0.a_2.b(_cursor, "red");
      final int _cursorIndexOfNormal = h0.a_2.b(_cursor, "normal");
      final int _cursorIndexOfMultiType = h0.a_2.b(_cursor, "multiType");
      // The list is sized to the row count. An empty table gives an empty list, never null.
      final List<CatEntity> _result = new ArrayList<CatEntity>(_cursor.getCount());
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
      _statement.q();
    }
  }
}
