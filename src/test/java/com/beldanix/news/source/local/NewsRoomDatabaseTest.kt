/*
 * Tests NewsRoomDatabase and its stores on Robolectric, and provides two helpers used by other
 * tests too. resetNewsDatabase closes the cached INSTANCE and nulls it, and tearDown calls it
 * after every test, so each test opens the database file again. offMain runs a block on a new
 * thread and joins it, and every test body here runs inside it.
 */
package com.beldanix.news.source.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.beldanix.news.source.entity.BootImageEntity
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.entity.LocalConfigEntity
import com.beldanix.news.source.entity.PublicEntity
import com.beldanix.news.source.entity.ReadableEntity
import com.beldanix.news.source.entity.SearchHistoryEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Closes the shared database and forgets it, so the next getDatabase opens the file again. */
fun resetNewsDatabase() {
    val field = NewsRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as NewsRoomDatabase?)?.close()
    field.set(null, null)
}

/** Runs [block] on a worker thread, as the app's stores are used off the main thread, and rethrows its failure. */
fun offMain(block: () -> Unit) {
    var failure: Throwable? = null
    // join makes the caller wait until failure is set, so an assertion that fails on the worker
    // thread is rethrown and fails the test.
    Thread { try { block() } catch (t: Throwable) { failure = t } }.apply { start(); join() }
    failure?.let { throw it }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewsRoomDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every use after a reset reaches the current instance.
     */
    private val db get() = NewsRoomDatabase.getDatabase(context)

    @After
    fun tearDown() = resetNewsDatabase()

    private fun item(key: String, like: Boolean, collect: Boolean, time: Long) = ListItemEntity().apply {
        this.key = key; title = "t$key"; isLike = like; isCollection = collect; likeTime = time; collectionTime = time
    }

    @Test
    fun categories() = offMain {
        // Ids arrive out of order with indexes 2, 0 and 1, and only id 2 is hidden; the read back
        // gives 1, 2, 3, and the isShow filter gives 1, 3.
        val cats = listOf(3 to 2, 1 to 0, 2 to 1).map { (id, index) ->
            CatEntity().apply { catid = id; name = "c$id"; this.index = index; isShow = id != 2 }
        }
        db.catStore.setCats(cats)
        assertEquals(listOf(1, 2, 3), db.catStore.getCats().map { it.catid })
        assertEquals(listOf(1, 3), db.catStore.getCats().filter { it.isShow }.map { it.catid })
        db.catStore.removeCat(1)
        assertNull(db.catStore.findCat(1))
        db.catStore.clearCats()
        assertEquals(0, db.catStore.getCats().size)
    }

    @Test
    fun singleRows() = offMain {
        db.bootImageStore.setBootImage(BootImageEntity().apply { imgUrl = "http://x/a.png"; time = "99" })
        // A second set replaces the single row, so only the later image is read back.
        db.bootImageStore.setBootImage(BootImageEntity().apply { imgUrl = "http://x/b.png"; time = "100" })
        assertEquals("http://x/b.png", db.bootImageStore.getBootImage()!!.imgUrl)
        db.localConfigStore.setLocalConfig(LocalConfigEntity().apply { fontSize = 2; night = true })
        assertEquals(2, db.localConfigStore.getLocalConfig()!!.fontSize)
        db.publicStore.savePublic(PublicEntity().apply { key = "xxgk/a"; content = "<p>a</p>" })
        assertEquals("<p>a</p>", db.publicStore.findPublic("xxgk/a")!!.content)
        db.readableStore.saveReadable(ReadableEntity().apply { key = "k1" })
        assertNotNull(db.readableStore.findReadable("k1"))
        assertNull(db.readableStore.findReadable("k2"))
    }

    @Test
    fun likesAndCollections() = offMain {
        val dao = db.listItemStore
        dao.saveListItem(item("a", like = true, collect = false, time = 1))
        dao.saveListItem(item("b", like = true, collect = true, time = 2))
        assertEquals(2, dao.countLikes())
        assertEquals(1, dao.countCollections())
        // Likes come newest first by likeTime, b (2) before a (1); an offset of 1 skips b and
        // leaves a.
        assertEquals(listOf("b", "a"), dao.getLikePage(10, 0).map { it.key })
        assertEquals(listOf("a"), dao.getLikePage(10, 1).map { it.key })
        // Deleting b removes its like and its collection together, leaving one like and no
        // collections.
        dao.deleteListItem(item("b", like = true, collect = true, time = 2))
        assertEquals(1, dao.countLikes())
        assertEquals(0, dao.getCollectionPage(10, 0).size)
    }

    @Test
    fun searchHistoryKeepsNewestTen() = offMain {
        // Twelve entries with times 1 to 12 are stored, but only the newest ten remain, w12 down
        // to w3.
        for (i in 1..12) db.searchHistoryStore.setSearchHistory(SearchHistoryEntity().apply { key = "w$i"; time = i.toLong() })
        val history = db.searchHistoryStore.getSearchHistory().map { it.key }
        assertEquals((12 downTo 3).map { "w$it" }, history)
    }

    @Test
    fun versionTwoFileMigratesToThree() = offMain {
        db.listItemStore.saveListItem(item("old", like = true, collect = false, time = 5))
        resetNewsDatabase()
        // Turns the file back into the older layout by dropping the columns and setting its
        // version to 2; the shared instance was reset first, so nothing holds the file open.
        SQLiteDatabase.openDatabase(context.getDatabasePath("zjwnewsdb").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("ALTER TABLE cat_list_table DROP COLUMN onethumb")
            it.execSQL("ALTER TABLE cat_list_item_table DROP COLUMN onethumb")
            it.execSQL("ALTER TABLE cat_list_item_table DROP COLUMN layout")
            it.version = 2
        }
        // Opening the file again runs the upgrade, and the row saved earlier (title "t" plus key
        // "old") survives it.
        assertEquals("told", db.listItemStore.findListItem("old")!!.title)
        // The query throws, and so fails the test, unless the upgrade put onethumb and layout back
        // into cat_list_item_table.
        db.openHelper.readableDatabase.query("SELECT onethumb, layout FROM cat_list_item_table").close()
    }
}
