/*
 * Provides one shared Room database for the process, together with the schema migrations it needs.
 * Callers get it through getDatabase, which builds it once from the application context, registers
 * the migrations from version 1 to 2 and from 2 to 3, and caches the instance. The abstract store
 * properties are then read from that instance. Room runs the registered migrations in order when
 * it opens an older database file.
 */
package com.beldanix.news.source.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.dao.BootImageStore
import app.data.dao.CatStore
import app.data.dao.ListItemStore
import app.data.dao.LocalConfigStore
import app.data.dao.PublicStore
import app.data.dao.ReadableStore
import app.data.dao.SearchHistoryStore

abstract class NewsRoomDatabase : RoomDatabase() {
    abstract val publicStore: PublicStore
    abstract val localConfigStore: LocalConfigStore
    abstract val searchHistoryStore: SearchHistoryStore

    abstract val bootImageStore: BootImageStore
    abstract val catStore: CatStore
    abstract val listItemStore: ListItemStore
    abstract val readableStore: ReadableStore

    companion object {
        /**
         * Volatile, so a value written inside the lock is seen by threads that take the unlocked
         * fast path.
         */
        @Volatile
        private var INSTANCE: NewsRoomDatabase? = null

        fun getDatabase(context: Context): NewsRoomDatabase {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            return synchronized(this) {
                // Checks again under the lock, so two threads that both missed the fast path
                // cannot build two databases.
                INSTANCE?.let { return it }
                // Uses the application context, so the cached database never holds on to an
                // activity.
                val instance = Room.databaseBuilder(
                        context.applicationContext,
                        NewsRoomDatabase::class.java, "zjwnewsdb"
                )
                        .addMigrations(Migration1To2(1, 2))
                        .addMigrations(Migration2To3(2, 3))
                        .build()
                INSTANCE = instance
                instance
            }
        }

    }

    class Migration1To2(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Most added columns are nullable text, but showLogo needs NOT NULL with DEFAULT 0
            // because SQLite only adds a NOT NULL column to existing rows when it has a default.
            database.execSQL("ALTER TABLE cat_table ADD COLUMN `night` TEXT")
            database.execSQL("ALTER TABLE cat_table ADD COLUMN `red` TEXT")
            database.execSQL("ALTER TABLE cat_table ADD COLUMN  `normal` TEXT")
            database.execSQL("ALTER TABLE cat_table ADD COLUMN  `showLogo` INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE cat_list_table ADD COLUMN  `threethumb` text")
        }
    }


    class Migration2To3(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Adds onethumb to both list tables and adds layout to the item table only.
            database.execSQL("ALTER TABLE cat_list_table ADD COLUMN  `onethumb` text")
            database.execSQL("ALTER TABLE cat_list_item_table ADD COLUMN  `onethumb` text")
            database.execSQL("ALTER TABLE cat_list_item_table ADD COLUMN  `layout` text")
        }
    }

}
