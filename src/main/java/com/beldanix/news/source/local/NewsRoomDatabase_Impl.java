/*
 * Concrete Room database for the news app. It builds the SQLite open helper that creates, drops
 * and checks nine tables at schema version 3, sets up change tracking over those same tables,
 * clears every row on request, and hands out one lazily built store per data area.
 * createOpenHelper wraps a RoomOpenHelper delegate around the configured helper factory. Room
 * calls createAllTables for a new file, validateMigration after migrations, and onOpen once the
 * file is usable; onOpen records the handle and starts invalidation tracking. The nine table names
 * recur in createAllTables, dropAllTables, validateMigration, createInvalidationTracker and
 * clearAllTables, so any table change must be made in all five, and the hash passed to
 * RoomOpenHelper must stay equal to the one written into room_master_table.
 */
package com.beldanix.news.source.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.BootImageStore;
import app.data.dao.CatStore;
import app.data.dao.ListItemStore;
import app.data.dao.LocalConfigStore;
import app.data.dao.PublicStore;
import app.data.dao.ReadableStore;
import app.data.dao.SearchHistoryStore;
import app.data.dao.BootImageDaoImpl;
import app.data.dao.CategoryDaoImpl;
import app.data.dao.ListItemDaoImpl;
import app.data.dao.LocalConfigDaoImpl;
import app.data.dao.PublicDaoImpl;
import app.data.dao.ReadableDaoImpl;
import app.data.dao.SearchHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the abstract store getters of NewsRoomDatabase and the schema hooks Room needs. Each
 * store is built on first request and then reused for the life of this database instance.
 */
public final class NewsRoomDatabase_Impl extends NewsRoomDatabase {
  /**
   * Each store field stays null until its getter first runs. volatile makes a reference written
   * inside the synchronized block visible to threads that read it on the unlocked fast path.
   */
  private volatile BootImageStore bootImageStore;

  private volatile LocalConfigStore localConfigStore;

  private volatile SearchHistoryStore searchHistoryStore;

  private volatile ReadableStore readableStore;

  private volatile ListItemStore listItemStore;

  private volatile PublicStore publicStore;

  private volatile CatStore catStore;

  /**
   * Called by Room while the database is being initialised; the helper it returns is what every
   * store and clearAllTables later reaches through getOpenHelper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@androidx.annotation.NonNull final DatabaseConfiguration configuration) {
    // Schema version 3: RoomOpenHelper compares it with the version stored in the file to decide
    // between creating tables, running migrations, or dropping and recreating everything.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // apk_table is keyed by the integer id, so a second insert with the same id conflicts with
        // the existing row instead of adding another.
        db.execSQL("CREATE TABLE IF NOT EXISTS `apk_table` (`id` INTEGER NOT NULL, `file` TEXT NOT NULL, `versionName` TEXT NOT NULL, `versionCode` INTEGER NOT NULL, `updateMessage` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The primary key is name, not catid, so two rows may share a catid as long as their names
        // differ. `index` is backquoted because INDEX is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cat_table` (`catid` INTEGER NOT NULL, `style` INTEGER NOT NULL, `name` TEXT NOT NULL, `isShow` INTEGER NOT NULL, `showBanner` INTEGER NOT NULL, `index` INTEGER NOT NULL, `link` TEXT NOT NULL, `showLogo` INTEGER NOT NULL, `night` TEXT, `red` TEXT, `normal` TEXT, `multiType` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // Keyed by the search text itself, so each term can be stored only once; repeating a term
        // hits the key instead of adding a row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_table` (`key` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // List rows are keyed by key; isLike, isCollection, readable, audioPath and both time
        // columns are NOT NULL, so entities must supply values for them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cat_list_table` (`type` TEXT, `title` TEXT, `key` TEXT NOT NULL, `summary` TEXT, `thumb` TEXT, `wapurl` TEXT, `model` TEXT, `source` TEXT, `thumbcontentbig` TEXT, `thumbslider` TEXT, `onethumb` TEXT, `thumblist` TEXT, `sliderTitle` TEXT, `contentTag` TEXT, `layout` TEXT, `subthumb` TEXT, `threethumb` TEXT, `videoPath` TEXT, `getTimestamp` TEXT, `isLike` INTEGER NOT NULL, `isCollection` INTEGER NOT NULL, `readable` INTEGER NOT NULL, `audioPath` TEXT NOT NULL, `collectionTime` INTEGER NOT NULL, `likeTime` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Unlike the table statements this has no IF NOT EXISTS, so it relies on running right
        // after cat_list_table was created. validateMigration expects this exact non-unique index
        // on key, so it must be kept.
        db.execSQL("CREATE  INDEX `index_cat_list_table_key` ON `cat_list_table` (`key`)");
        // Of the 25 columns here, only key and expiredDate are NOT NULL; every other field may be
        // stored as null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cat_list_item_table` (`key` TEXT NOT NULL, `title` TEXT, `summary` TEXT, `thumb` TEXT, `wapurl` TEXT, `model` TEXT, `content` TEXT, `contentraw` TEXT, `video` TEXT, `audio` TEXT, `scale` TEXT, `videoPic` TEXT, `source` TEXT, `contentTag` TEXT, `thumblist` TEXT, `thumbcontentbig` TEXT, `getTimestamp` TEXT, `videoPlayTime` TEXT, `audioPlayTime` TEXT, `onethumb` TEXT, `layout` TEXT, `thumbslider` TEXT, `expiredDate` INTEGER NOT NULL, `images` TEXT, `categorys` TEXT, PRIMARY KEY(`key`))");
        // Keyed text content with a NOT NULL integer time beside it; the key is the only lookup
        // column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `web_public_table` (`key` TEXT NOT NULL, `content` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // A single-column table: a key's presence as a row is the only data it holds.
        db.execSQL("CREATE TABLE IF NOT EXISTS `readable_table` (`key` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // config_table holds integer settings keyed by id; its night column is INTEGER, unlike the
        // TEXT night column in cat_table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `config_table` (`id` INTEGER NOT NULL, `isSoundOpen` INTEGER NOT NULL, `fontSize` INTEGER NOT NULL, `night` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // cacheFile is the only nullable column, so a row can exist before anything is recorded in
        // it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `boot_image` (`id` INTEGER NOT NULL, `imgUrl` TEXT NOT NULL, `time` TEXT NOT NULL, `cacheFile` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table; it is deliberately left out of dropAllTables, the invalidation
        // tracker and clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. RoomOpenHelper reads this
        // hash on open and compares it with the one it was given, failing when the schema and file
        // disagree.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ae2db4d9c9d418aa496da584d2cf950f\")");
      }

      // Used when Room rebuilds the schema destructively. SQLite drops the index on cat_list_table
      // along with the table, and room_master_table survives because the following createAllTables
      // overwrites its row.
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `apk_table`");
        db.execSQL("DROP TABLE IF EXISTS `cat_table`");
        db.execSQL("DROP TABLE IF EXISTS `search_table`");
        db.execSQL("DROP TABLE IF EXISTS `cat_list_table`");
        db.execSQL("DROP TABLE IF EXISTS `cat_list_item_table`");
        db.execSQL("DROP TABLE IF EXISTS `web_public_table`");
        db.execSQL("DROP TABLE IF EXISTS `readable_table`");
        db.execSQL("DROP TABLE IF EXISTS `config_table`");
        db.execSQL("DROP TABLE IF EXISTS `boot_image`");
      }

      // Runs after createAllTables on a new file and passes the database to each callback
      // registered on the builder; mCallbacks is null when none were added.
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Sets mDatabase before starting invalidation tracking and before user callbacks, so both
      // already see a database ready for use.
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes FTS sync triggers before migrations run. The schema here declares no FTS tables,
      // so this finds nothing to drop unless a migration has added some.
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty because no FTS tables or views need their triggers rebuilt after migrating.
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
      }

      // For each of the nine tables, builds the expected layout, reads the real one from the file
      // with TableInfo.read, and throws IllegalStateException with both descriptions at the first
      // table that differs, so later tables are not checked.
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsApkTable = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, type affinity, not-null flag and primary-key position: 1
        // marks the first key column and 0 marks a column outside the key. This matches `id`
        // INTEGER NOT NULL with PRIMARY KEY(`id`).
        _columnsApkTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsApkTable.put("file", new TableInfo.Column("file", "TEXT", true, 0));
        _columnsApkTable.put("versionName", new TableInfo.Column("versionName", "TEXT", true, 0));
        _columnsApkTable.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0));
        _columnsApkTable.put("updateMessage", new TableInfo.Column("updateMessage", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApkTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApkTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApkTable = new TableInfo("apk_table", _columnsApkTable, _foreignKeysApkTable, _indicesApkTable);
        final TableInfo _existingApkTable = TableInfo.read(db, "apk_table");
        // A migration that left versionCode nullable would produce a different not-null flag here,
        // so the equals check fails and opening stops.
        if (!_infoApkTable.equals(_existingApkTable)) {
          throw new IllegalStateException("Migration didn't properly handle apk_table(com.beldanix.news.source.entity.ApkEntity).\n"
                  + " Expected:\n" + _infoApkTable + "\n"
                  + " Found:\n" + _existingApkTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCatTable = new HashMap<String, TableInfo.Column>(12);
        _columnsCatTable.put("catid", new TableInfo.Column("catid", "INTEGER", true, 0));
        _columnsCatTable.put("style", new TableInfo.Column("style", "INTEGER", true, 0));
        // name gets key position 1 and catid 0, mirroring PRIMARY KEY(`name`) in the create
        // statement.
        _columnsCatTable.put("name", new TableInfo.Column("name", "TEXT", true, 1));
        _columnsCatTable.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0));
        _columnsCatTable.put("showBanner", new TableInfo.Column("showBanner", "INTEGER", true, 0));
        _columnsCatTable.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsCatTable.put("link", new TableInfo.Column("link", "TEXT", true, 0));
        _columnsCatTable.put("showLogo", new TableInfo.Column("showLogo", "INTEGER", true, 0));
        // night, red and normal pass false for not-null because their TEXT columns were created
        // without NOT NULL.
        _columnsCatTable.put("night", new TableInfo.Column("night", "TEXT", false, 0));
        _columnsCatTable.put("red", new TableInfo.Column("red", "TEXT", false, 0));
        _columnsCatTable.put("normal", new TableInfo.Column("normal", "TEXT", false, 0));
        _columnsCatTable.put("multiType", new TableInfo.Column("multiType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCatTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCatTable = new TableInfo("cat_table", _columnsCatTable, _foreignKeysCatTable, _indicesCatTable);
        final TableInfo _existingCatTable = TableInfo.read(db, "cat_table");
        if (!_infoCatTable.equals(_existingCatTable)) {
          throw new IllegalStateException("Migration didn't properly handle cat_table(com.beldanix.news.source.entity.CatEntity).\n"
                  + " Expected:\n" + _infoCatTable + "\n"
                  + " Found:\n" + _existingCatTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchTable = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsSearchTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchTable = new TableInfo("search_table", _columnsSearchTable, _foreignKeysSearchTable, _indicesSearchTable);
        final TableInfo _existingSearchTable = TableInfo.read(db, "search_table");
        if (!_infoSearchTable.equals(_existingSearchTable)) {
          throw new IllegalStateException("Migration didn't properly handle search_table(com.beldanix.news.source.entity.SearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchTable + "\n"
                  + " Found:\n" + _existingSearchTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCatListTable = new HashMap<String, TableInfo.Column>(25);
        _columnsCatListTable.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsCatListTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        // key is the single primary-key column, position 1, while type, title and the other text
        // columns are nullable.
        _columnsCatListTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsCatListTable.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsCatListTable.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsCatListTable.put("wapurl", new TableInfo.Column("wapurl", "TEXT", false, 0));
        _columnsCatListTable.put("model", new TableInfo.Column("model", "TEXT", false, 0));
        _columnsCatListTable.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsCatListTable.put("thumbcontentbig", new TableInfo.Column("thumbcontentbig", "TEXT", false, 0));
        _columnsCatListTable.put("thumbslider", new TableInfo.Column("thumbslider", "TEXT", false, 0));
        _columnsCatListTable.put("onethumb", new TableInfo.Column("onethumb", "TEXT", false, 0));
        _columnsCatListTable.put("thumblist", new TableInfo.Column("thumblist", "TEXT", false, 0));
        _columnsCatListTable.put("sliderTitle", new TableInfo.Column("sliderTitle", "TEXT", false, 0));
        _columnsCatListTable.put("contentTag", new TableInfo.Column("contentTag", "TEXT", false, 0));
        _columnsCatListTable.put("layout", new TableInfo.Column("layout", "TEXT", false, 0));
        _columnsCatListTable.put("subthumb", new TableInfo.Column("subthumb", "TEXT", false, 0));
        _columnsCatListTable.put("threethumb", new TableInfo.Column("threethumb", "TEXT", false, 0));
        _columnsCatListTable.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0));
        _columnsCatListTable.put("getTimestamp", new TableInfo.Column("getTimestamp", "TEXT", false, 0));
        _columnsCatListTable.put("isLike", new TableInfo.Column("isLike", "INTEGER", true, 0));
        _columnsCatListTable.put("isCollection", new TableInfo.Column("isCollection", "INTEGER", true, 0));
        _columnsCatListTable.put("readable", new TableInfo.Column("readable", "INTEGER", true, 0));
        _columnsCatListTable.put("audioPath", new TableInfo.Column("audioPath", "TEXT", true, 0));
        _columnsCatListTable.put("collectionTime", new TableInfo.Column("collectionTime", "INTEGER", true, 0));
        _columnsCatListTable.put("likeTime", new TableInfo.Column("likeTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatListTable = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 because this is the only table expected to carry an index.
        final HashSet<TableInfo.Index> _indicesCatListTable = new HashSet<TableInfo.Index>(1);
        // The expected index is named index_cat_list_table_key, is not unique (false), and covers
        // only key, matching the CREATE INDEX statement.
        _indicesCatListTable.add(new TableInfo.Index("index_cat_list_table_key", false, Arrays.asList("key")));
        final TableInfo _infoCatListTable = new TableInfo("cat_list_table", _columnsCatListTable, _foreignKeysCatListTable, _indicesCatListTable);
        final TableInfo _existingCatListTable = TableInfo.read(db, "cat_list_table");
        if (!_infoCatListTable.equals(_existingCatListTable)) {
          throw new IllegalStateException("Migration didn't properly handle cat_list_table(com.beldanix.news.source.entity.ListItemEntity).\n"
                  + " Expected:\n" + _infoCatListTable + "\n"
                  + " Found:\n" + _existingCatListTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCatListItemTable = new HashMap<String, TableInfo.Column>(25);
        _columnsCatListItemTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsCatListItemTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCatListItemTable.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsCatListItemTable.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
        _columnsCatListItemTable.put("wapurl", new TableInfo.Column("wapurl", "TEXT", false, 0));
        _columnsCatListItemTable.put("model", new TableInfo.Column("model", "TEXT", false, 0));
        _columnsCatListItemTable.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsCatListItemTable.put("contentraw", new TableInfo.Column("contentraw", "TEXT", false, 0));
        _columnsCatListItemTable.put("video", new TableInfo.Column("video", "TEXT", false, 0));
        _columnsCatListItemTable.put("audio", new TableInfo.Column("audio", "TEXT", false, 0));
        _columnsCatListItemTable.put("scale", new TableInfo.Column("scale", "TEXT", false, 0));
        _columnsCatListItemTable.put("videoPic", new TableInfo.Column("videoPic", "TEXT", false, 0));
        _columnsCatListItemTable.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsCatListItemTable.put("contentTag", new TableInfo.Column("contentTag", "TEXT", false, 0));
        _columnsCatListItemTable.put("thumblist", new TableInfo.Column("thumblist", "TEXT", false, 0));
        _columnsCatListItemTable.put("thumbcontentbig", new TableInfo.Column("thumbcontentbig", "TEXT", false, 0));
        _columnsCatListItemTable.put("getTimestamp", new TableInfo.Column("getTimestamp", "TEXT", false, 0));
        _columnsCatListItemTable.put("videoPlayTime", new TableInfo.Column("videoPlayTime", "TEXT", false, 0));
        _columnsCatListItemTable.put("audioPlayTime", new TableInfo.Column("audioPlayTime", "TEXT", false, 0));
        _columnsCatListItemTable.put("onethumb", new TableInfo.Column("onethumb", "TEXT", false, 0));
        _columnsCatListItemTable.put("layout", new TableInfo.Column("layout", "TEXT", false, 0));
        _columnsCatListItemTable.put("thumbslider", new TableInfo.Column("thumbslider", "TEXT", false, 0));
        // expiredDate is the one not-null column besides key in this table, matching its INTEGER
        // NOT NULL definition.
        _columnsCatListItemTable.put("expiredDate", new TableInfo.Column("expiredDate", "INTEGER", true, 0));
        _columnsCatListItemTable.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        _columnsCatListItemTable.put("categorys", new TableInfo.Column("categorys", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatListItemTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCatListItemTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCatListItemTable = new TableInfo("cat_list_item_table", _columnsCatListItemTable, _foreignKeysCatListItemTable, _indicesCatListItemTable);
        final TableInfo _existingCatListItemTable = TableInfo.read(db, "cat_list_item_table");
        if (!_infoCatListItemTable.equals(_existingCatListItemTable)) {
          throw new IllegalStateException("Migration didn't properly handle cat_list_item_table(com.beldanix.news.source.entity.DetailEntity).\n"
                  + " Expected:\n" + _infoCatListItemTable + "\n"
                  + " Found:\n" + _existingCatListItemTable);
        }
        final HashMap<String, TableInfo.Column> _columnsWebPublicTable = new HashMap<String, TableInfo.Column>(3);
        _columnsWebPublicTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        // content is TEXT NOT NULL here, unlike the nullable content column in
        // cat_list_item_table; each table is checked separately.
        _columnsWebPublicTable.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsWebPublicTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebPublicTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebPublicTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebPublicTable = new TableInfo("web_public_table", _columnsWebPublicTable, _foreignKeysWebPublicTable, _indicesWebPublicTable);
        final TableInfo _existingWebPublicTable = TableInfo.read(db, "web_public_table");
        if (!_infoWebPublicTable.equals(_existingWebPublicTable)) {
          throw new IllegalStateException("Migration didn't properly handle web_public_table(com.beldanix.news.source.entity.PublicEntity).\n"
                  + " Expected:\n" + _infoWebPublicTable + "\n"
                  + " Found:\n" + _existingWebPublicTable);
        }
        final HashMap<String, TableInfo.Column> _columnsReadableTable = new HashMap<String, TableInfo.Column>(1);
        // The only column is also the whole primary key, so the expected layout is a single entry.
        _columnsReadableTable.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadableTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadableTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadableTable = new TableInfo("readable_table", _columnsReadableTable, _foreignKeysReadableTable, _indicesReadableTable);
        final TableInfo _existingReadableTable = TableInfo.read(db, "readable_table");
        if (!_infoReadableTable.equals(_existingReadableTable)) {
          throw new IllegalStateException("Migration didn't properly handle readable_table(com.beldanix.news.source.entity.ReadableEntity).\n"
                  + " Expected:\n" + _infoReadableTable + "\n"
                  + " Found:\n" + _existingReadableTable);
        }
        final HashMap<String, TableInfo.Column> _columnsConfigTable = new HashMap<String, TableInfo.Column>(4);
        _columnsConfigTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConfigTable.put("isSoundOpen", new TableInfo.Column("isSoundOpen", "INTEGER", true, 0));
        _columnsConfigTable.put("fontSize", new TableInfo.Column("fontSize", "INTEGER", true, 0));
        // Declared INTEGER here although cat_table has a TEXT night column; same-named columns in
        // different tables do not affect each other's checks.
        _columnsConfigTable.put("night", new TableInfo.Column("night", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigTable = new TableInfo("config_table", _columnsConfigTable, _foreignKeysConfigTable, _indicesConfigTable);
        final TableInfo _existingConfigTable = TableInfo.read(db, "config_table");
        if (!_infoConfigTable.equals(_existingConfigTable)) {
          throw new IllegalStateException("Migration didn't properly handle config_table(com.beldanix.news.source.entity.LocalConfigEntity).\n"
                  + " Expected:\n" + _infoConfigTable + "\n"
                  + " Found:\n" + _existingConfigTable);
        }
        final HashMap<String, TableInfo.Column> _columnsBootImage = new HashMap<String, TableInfo.Column>(4);
        _columnsBootImage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBootImage.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", true, 0));
        _columnsBootImage.put("time", new TableInfo.Column("time", "TEXT", true, 0));
        // cacheFile is expected nullable while id, imgUrl and time must be not-null.
        _columnsBootImage.put("cacheFile", new TableInfo.Column("cacheFile", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBootImage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBootImage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBootImage = new TableInfo("boot_image", _columnsBootImage, _foreignKeysBootImage, _indicesBootImage);
        final TableInfo _existingBootImage = TableInfo.read(db, "boot_image");
        if (!_infoBootImage.equals(_existingBootImage)) {
          throw new IllegalStateException("Migration didn't properly handle boot_image(com.beldanix.news.source.entity.BootImageEntity).\n"
                  + " Expected:\n" + _infoBootImage + "\n"
                  + " Found:\n" + _existingBootImage);
        }
      }
    }, "ae2db4d9c9d418aa496da584d2cf950f", "11e7057ca12b8c75a8fe064b885f7454");
    // Passes the context, the database name from the builder, and the callback above, so opening
    // the file runs the delegate's create, migrate and open hooks.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the builder makes the helper. The file is opened later, when a
    // readable or writable database is first requested, and that is when the callback runs.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes Room reports to observing queries; a write to any of the nine
   * notifies queries that read it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views to map back to
    // their base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "apk_table","cat_table","search_table","cat_list_table","cat_list_item_table","web_public_table","readable_table","config_table","boot_image");
  }

  /**
   * Removes all rows from the nine tables but keeps the schema. The file space is then reclaimed
   * with a checkpoint and VACUUM.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the database's own transaction calls, not the raw handle, so Room's bookkeeping
      // applies to the deletes.
      super.beginTransaction();
      // No table declares foreign keys, so the order of the deletes does not matter.
      _db.execSQL("DELETE FROM `apk_table`");
      _db.execSQL("DELETE FROM `cat_table`");
      _db.execSQL("DELETE FROM `search_table`");
      _db.execSQL("DELETE FROM `cat_list_table`");
      _db.execSQL("DELETE FROM `cat_list_item_table`");
      _db.execSQL("DELETE FROM `web_public_table`");
      _db.execSQL("DELETE FROM `readable_table`");
      _db.execSQL("DELETE FROM `config_table`");
      _db.execSQL("DELETE FROM `boot_image`");
      // If any delete throws before this line, endTransaction rolls back every delete, so no table
      // is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed before the cleanup
      // below.
      super.endTransaction();
      // A full WAL checkpoint writes logged changes back into the main file; the cursor is closed
      // at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller already holds an outer
      // transaction, endTransaction only closes the inner level, so this check skips the vacuum.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked creation: the unlocked read returns quickly once the store exists. The second
   * check under the lock stops two threads that both saw null from building two instances; if
   * threads A and B race, A builds the store and B then finds it set and returns A's object.
   */
  @Override
  public BootImageStore getBootImageStore() {
    if (bootImageStore != null) {
      return bootImageStore;
    } else {
      synchronized(this) {
        if(bootImageStore == null) {
          // The implementation gets this database so it can run its queries through the same open
          // helper and invalidation tracker.
          bootImageStore = new BootImageDaoImpl(this);
        }
        return bootImageStore;
      }
    }
  }

  /**
   * Same lazy pattern as the boot image store, using its own field but the same monitor.
   */
  @Override
  public LocalConfigStore getLocalConfigStore() {
    if (localConfigStore != null) {
      return localConfigStore;
    } else {
      synchronized(this) {
        if(localConfigStore == null) {
          localConfigStore = new LocalConfigDaoImpl(this);
        }
        return localConfigStore;
      }
    }
  }

  /**
   * Shares this instance's monitor with the other getters, so building any store briefly blocks
   * every other getter still on its slow path.
   */
  @Override
  public SearchHistoryStore getSearchHistoryStore() {
    if (searchHistoryStore != null) {
      return searchHistoryStore;
    } else {
      synchronized(this) {
        if(searchHistoryStore == null) {
          searchHistoryStore = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryStore;
      }
    }
  }

  /**
   * Only the first call on a thread that finds the field null takes the lock; later calls read the
   * volatile field and return.
   */
  @Override
  public ReadableStore getReadableStore() {
    if (readableStore != null) {
      return readableStore;
    } else {
      synchronized(this) {
        if(readableStore == null) {
          readableStore = new ReadableDaoImpl(this);
        }
        return readableStore;
      }
    }
  }

  /**
   * The ListItemDaoImpl built here is returned to every caller of this database instance for as
   * long as it exists.
   */
  @Override
  public ListItemStore getListItemStore() {
    if (listItemStore != null) {
      return listItemStore;
    } else {
      synchronized(this) {
        if(listItemStore == null) {
          listItemStore = new ListItemDaoImpl(this);
        }
        return listItemStore;
      }
    }
  }

  /**
   * Same double-checked creation; if the PublicDaoImpl constructor throws, the field stays null
   * and the next call tries again.
   */
  @Override
  public PublicStore getPublicStore() {
    if (publicStore != null) {
      return publicStore;
    } else {
      synchronized(this) {
        if(publicStore == null) {
          publicStore = new PublicDaoImpl(this);
        }
        return publicStore;
      }
    }
  }

  /**
   * Returns a CategoryDaoImpl kept in catStore. It is created once per database instance, like
   * the other stores.
   */
  @Override
  public CatStore getCatStore() {
    if (catStore != null) {
      return catStore;
    } else {
      synchronized(this) {
        if(catStore == null) {
          catStore = new CategoryDaoImpl(this);
        }
        return catStore;
      }
    }
  }
}
