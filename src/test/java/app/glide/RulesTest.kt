/*
 * Checks two rules over news data: merging a server category list into the stored one, and
 * choosing a list row layout from an item's layout code, model and thumbnail. The Room database is
 * reset after each test.
 */
package app.glide

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.feed.list.LayoutType
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.source.local.resetNewsDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = resetNewsDatabase()

    /**
     * Builds a category with an id, a position and a visibility flag; its name is derived from the
     * id.
     */
    private fun cat(id: Int, index: Int, show: Boolean = true) =
        CatEntity().apply { catid = id; name = "c$id"; this.index = index; isShow = show }

    @Test
    fun categorySyncKeepsUserOrderAndVisibility() = offMain {
        val dao = NewsRoomDatabase.getDatabase(context).catStore
        // The user's order 3, 1, 2 (2 hidden); 4 is gone from the server; 6 and 5 are new.
        dao.setCats(listOf(cat(3, 0), cat(1, 1), cat(2, 2, show = false), cat(4, 3)))
        CategorySync(dao, listOf(cat(1, 0), cat(6, 0), cat(2, 1), cat(3, 2), cat(5, 3)), context, 7)
        val cats = dao.getCats()
        // Kept categories stay in the user's order and 4 is dropped. New ones follow in server
        // order, 6 before 5.
        assertEquals(listOf(3, 1, 2, 6, 5), cats.map { it.catid })
        // Positions are renumbered 0 to 4 after the merge.
        assertEquals(listOf(0, 1, 2, 3, 4), cats.map { it.index })
        assertEquals(listOf(2), cats.filter { !it.isShow }.map { it.catid })
        // The version passed in is stored under cat_version.
        assertEquals(7, context.getSharedPreferences("cat_version", 0).getInt("version", 0))
    }

    private fun item(layout: String?, model: String = "article", thumb: String = "http://x/a.png") =
        ListItemEntity().apply { this.layout = layout; this.model = model; thumblist = thumb }

    @Test
    fun itemTypeFromLayoutModelAndThumbnail() {
        val r = ItemTypeResolver
        // Layout 5 gives THREEIMAGE when the third argument is 1 and DEFAULT when it is 2. Layout
        // 2 without a thumbnail gives NOIMAGE.
        assertEquals(LayoutType.THREEIMAGE, r.resolveType(0, 3, 1, 1, item("5")))
        assertEquals(LayoutType.DEFAULT, r.resolveType(0, 3, 2, 1, item("5")))
        assertEquals(LayoutType.NOIMAGE, r.resolveType(0, 3, 1, 1, item("2", thumb = "")))
        // For video layout 4 the second argument decides: 3 gives DEFAULT_VIDEO and 0 gives VIDEO.
        assertEquals(LayoutType.DEFAULT_VIDEO, r.resolveType(1, 3, 1, 2, item("4", "video")))
        assertEquals(LayoutType.VIDEO, r.resolveType(1, 0, 1, 2, item("4", "video")))
        assertEquals(LayoutType.SPECIAL, r.resolveType(0, 3, 1, 2, item("20", thumb = "")))
        assertEquals(LayoutType.HOLIDAY, r.resolveType(0, 3, 1, 1, item("10")))
        // With resolveTypeByLayout alone, no layout gives DEFAULT, and layout 10 stays HOLIDAY
        // even without a thumbnail.
        assertEquals(LayoutType.DEFAULT, r.resolveTypeByLayout(item(null)))
        assertEquals(LayoutType.DEFAULT_VIDEO, r.resolveTypeByLayout(item("1", "video")))
        assertEquals(LayoutType.NOIMAGE, r.resolveTypeByLayout(item("3")))
        assertEquals(LayoutType.HOLIDAY, r.resolveTypeByLayout(item("10", thumb = "")))
    }
}
