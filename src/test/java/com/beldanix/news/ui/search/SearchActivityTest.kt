/*
 * Runs the search screen against seeded data. Each test writes history rows into the Room
 * database, builds a fresh SearchActivity and waits for hot words before acting. The helpers read
 * state straight from the views: chip texts from the two chip groups and result keys from the list
 * adapter's items. That way every assertion checks what is on screen, not internal state.
 */
package com.beldanix.news.ui.search

import android.app.Application
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.feed.list.ListAdapter
import app.settings.tapRow
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.entity.SearchHistoryEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.widget.day.SkinRefreshLayout
import com.google.android.material.chip.Chip
import com.beldanix.news.AppHost
import com.beldanix.news.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Search against the news server stand-in: hot words and history, paged results, the empty view, history of ten, taps. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val host = AppHost()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * This is a getter, so each use asks NewsRoomDatabase.getDatabase for the database of this
     * test's application.
     */
    private val db get() = NewsRoomDatabase.getDatabase(app)
    private lateinit var activity: SearchActivity

    private fun launch(vararg history: String) {
        // Rows get the times 1, 2 and so on in argument order, so the last argument is the newest.
        // For example, launch("专题", "图集") gives 图集 time 2, and it is listed first.
        offMain { history.forEachIndexed { i, word -> db.searchHistoryStore.setSearchHistory(SearchHistoryEntity().apply { key = word; time = i + 1L }) } }
        activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Waiting for the hot-word chips means the screen has finished its first load before the
        // test goes on.
        host.idleUntil { chips(R.id.group_hot).isNotEmpty() }
    }

    /**
     * Every child of the group is cast to Chip, so a child of any other type throws
     * ClassCastException.
     */
    private fun chipViews(group: Int) = activity.findViewById<ViewGroup>(group).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip } }
    private fun chips(group: Int) = chipViews(group).map { it.text.toString() }
    /**
     * Each item's data is cast to ListItemEntity, and its key is what the tests compare.
     */
    private fun results() = (activity.findViewById<RecyclerView>(R.id.search_list).adapter as ListAdapter).items.map { (it.data as ListItemEntity).key }

    private fun search(word: String) {
        // This sets the text and then fires the IME search action, which is the path a keyboard
        // search key takes.
        activity.findViewById<EditText>(R.id.search_input).apply { setText(word); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    }

    private fun tapChip(group: Int, word: String) {
        chipViews(group).first { it.text == word }.performClick()
    }

    @Test
    fun hotWordsAndHistoryShowFirst() {
        launch("专题", "图集")
        // The hot words come first in this fixed order, and the first chip uses a non-default
        // typeface.
        assertEquals(listOf("视频", "专题", "图集"), chips(R.id.group_hot))
        assertTrue(chipViews(R.id.group_hot)[0].typeface != Typeface.DEFAULT)
        // History is listed newest first, so 图集, written with the larger time, leads.
        assertEquals(listOf("图集", "专题"), chips(R.id.group_history))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_search_history).visibility)
    }

    @Test
    fun keywordSearchesWithPagingAndGoesIntoTheHistory() {
        launch()
        search("图集")
        host.idleUntil { results().size == 3 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_layout_refresh).visibility)
        // autoLoadMore is polled until it returns true, which starts loading the next page; the
        // fourth result then arrives.
        host.idleUntil { activity.findViewById<SkinRefreshLayout>(R.id.search_layout_refresh).autoLoadMore() }
        host.idleUntil { results().size == 4 }
        // past the last page the server answers an empty list: the end of the results
        host.idleUntil { activity.findViewById<SkinRefreshLayout>(R.id.search_layout_refresh).autoLoadMore() }
        host.idleUntil { visibleTexts(activity.findViewById<SkinRefreshLayout>(R.id.search_layout_refresh).refreshFooter!!.view).contains("No More Data") }
        // The searched word is saved to history exactly once, even though two more pages were
        // loaded.
        assertEquals(listOf("图集"), chips(R.id.group_history))
    }

    @Test
    fun noResultsShowTheEmptyView() {
        launch()
        search("无此词")
        host.idleUntil { activity.findViewById<View>(R.id.search_nodata).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), results())
    }

    @Test
    fun historyKeepsTheNewestTen() {
        launch()
        // Eleven searches run, k0 to k10, and each waits until its word heads the history. The
        // short sleep separates the searches in time before the next one starts.
        for (i in 0..10) {
            search("k$i")
            host.idleUntil { chips(R.id.group_history).firstOrNull() == "k$i" }
            Thread.sleep(2)
        }
        // Only the ten newest words remain, k10 down to k1; k0 has been dropped.
        assertEquals((10 downTo 1).map { "k$it" }, chips(R.id.group_history))
    }

    @Test
    fun tappingAHotWordOrHistoryEntrySearchesIt() {
        launch("外链")
        tapChip(R.id.group_hot, "视频")
        // Tapping a hot word runs the search and fills the input. The history check below shows
        // that it still holds only the seeded word.
        host.idleUntil { results() == listOf("v105", "v201", "v202") }
        assertEquals("视频", activity.findViewById<EditText>(R.id.search_input).text.toString())
        assertEquals(listOf("外链"), chips(R.id.group_history))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        tapChip(R.id.group_history, "外链")
        // A history chip also searches for its own word.
        host.idleUntil { results() == listOf("l104") }
    }

    @Test
    fun tappingAResultWithAnImageOpensItAndMarksItRead() {
        launch()
        search("视频")
        host.idleUntil { results() == listOf("v105", "v201", "v202") }
        activity.findViewById<RecyclerView>(R.id.search_list).tapRow(0)
        assertEquals("v105", shadowOf(activity).nextStartedActivity.getParcelableExtra<ListItemEntity>("detail_key")!!.key)
        // read is set inside the offMain block and returned from the poll, so the store lookup
        // must finish before the condition is evaluated.
        host.idleUntil { var read = false; offMain { read = db.readableStore.findReadable("v105") != null }; read }
        // The item already in the adapter is also marked as readable.
        assertTrue(((activity.findViewById<RecyclerView>(R.id.search_list).adapter as ListAdapter).items[0].data as ListItemEntity).readable)
    }
}
