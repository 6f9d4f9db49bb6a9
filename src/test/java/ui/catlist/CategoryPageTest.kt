/*
 * Builds category pages with CatFragmentFactory, shows each in a fresh AppCompatActivity, and
 * drives the list, its pull-to-refresh layout and its rows as a user would, waiting through
 * host.idleUntil for the asynchronous loads. The tests check the fragment class per style, row
 * layouts as pages load up to no more data, error and empty rows, the screen each row opens, the
 * read mark kept over a refresh, the looping banner, the horizontal special strip and the refresh
 * header texts. Each test calls show() first, since it sets the fields the helpers read.
 */
package ui.catlist

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.feed.list.LayoutType.*
import app.feed.list.ListAdapter
import app.ui.ViewCacheFragment
import com.beldanix.news.AppHost
import com.beldanix.news.R
import com.beldanix.news.visibleTexts
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.main.home.tabs.list.SpecialRecyclerView
import com.beldanix.news.ui.widget.banner.Banner
import com.beldanix.news.ui.widget.banner.BannerDotLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import home.CatFragmentFactory
import imagelist.ImageListFragment
import newslist.NewsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import videolist.VideoListFragment
import java.time.Duration

/** Category pages from CatFragmentFactory against the news server stand-in (stubs/news-data/lists.json: 3 items a page). */
@RunWith(RobolectricTestRunner::class)
class CategoryPageTest {
    @get:Rule
    val host = AppHost()
    private lateinit var activity: AppCompatActivity
    private lateinit var list: RecyclerView
    private lateinit var refresh: SmartRefreshLayout
    /**
     * Both read the adapter at each call, so they follow every load; states is each row's
     * LayoutType in order.
     */
    private val adapter get() = list.adapter as ListAdapter
    private val states get() = adapter.items.map { it.state }

    private fun show(catid: Int, style: Int = 1, banner: Boolean = false) {
        // style picks the fragment class, as the first test shows, and showBanner adds the BANNER
        // row at the top.
        val cat = CatEntity().apply { this.catid = catid; this.style = style; showBanner = banner }
        val fragment = CatFragmentFactory().createFragment(cat)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView().findViewById(R.id.cat_list)
        refresh = fragment.requireView().findViewById(R.id.cat_list_refresh)
    }

    /** The item a started screen was given under "detail_key" (an item, or its key for public info). */
    private fun openedKey(): String? = shadowOf(activity).nextStartedActivity.extras?.get("detail_key").let {
        (it as? ListItemEntity)?.key ?: it as? String
    }

    private fun row(position: Int): View {
        // A row off screen has no view holder, so the list is scrolled to it and the test waits
        // for the holder to bind.
        list.scrollToPosition(position)
        host.idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Loads pages 2.. of category 1 until the stand-in says there is no more. */
    private fun loadToTheEnd() {
        // With the banner, page 1 gives 4 rows; the loads add 3, 3 and then 2 rows, to 7, 10 and
        // 12.
        for (size in listOf(7, 10, 12)) {
            host.idleUntil { refresh.autoLoadMore() }
            host.idleUntil { adapter.items.size == size && !refresh.isLoading }
        }
        // One more load must then end with the footer's no-more-data text.
        host.idleUntil { refresh.autoLoadMore() }
        host.idleUntil { !refresh.isLoading && visibleTexts(refresh.refreshFooter!!.view).contains("No More Data") }
    }

    @Test
    fun newsPageShowsPagesRefreshesAndEndsWithNoMoreData() {
        // Styles 0 to 4: 0 gives ViewCacheFragment, 1 and 2 share NewsListFragment, 3 gives the
        // video list and 4 the image list.
        val styles = listOf(0, 1, 2, 3, 4).map { CatFragmentFactory().createFragment(CatEntity().apply { style = it })::class }
        assertEquals(listOf(ViewCacheFragment::class, NewsListFragment::class, NewsListFragment::class,
            VideoListFragment::class, ImageListFragment::class), styles)

        show(1, banner = true)
        host.idleUntil { adapter.items.size == 4 }
        assertEquals(listOf(BANNER, DEFAULT, AUTO, THREEIMAGE), states)
        assertEquals("新区首批重点项目开工", row(1).findViewById<TextView>(R.id.list_other_item_title).text.toString())
        loadToTheEnd()
        // Twelve rows: the banner and eleven items across four pages.
        assertEquals(listOf(BANNER, DEFAULT, AUTO, THREEIMAGE, NOIMAGE, VIDEO, DOUBLEIMAGE, SPECIAL, DEFAULT,
            HOLIDAY, DEFAULT, NOIMAGE), states)
        assertEquals(12, adapter.items.size)

        // A refresh drops the paged rows and returns to page 1's 4 rows.
        host.idleUntil { refresh.autoRefresh() }
        host.idleUntil { adapter.items.size == 4 && !refresh.isRefreshing }
        assertEquals(listOf(BANNER, DEFAULT, AUTO, THREEIMAGE), states)
    }

    @Test
    fun serverErrorShowsTheErrorRowWhoseTapRetries() {
        // The property is process-wide, so the working address is kept to put back before the
        // retry and at the end.
        val up = System.getProperty("news.server")
        System.setProperty("news.server", "http://nonexistent.invalid/")
        show(2, style = 2)
        host.idleUntil { states == listOf(NETERROR) }
        System.setProperty("news.server", up)
        // The error row's tap retries with the working address; 3 rows means page 1 came without a
        // banner row, as banner is false.
        row(0).findViewById<View>(R.id.list_error).performClick()
        host.idleUntil { adapter.items.size == 3 }
        // Style 2: the first video of page 1 is the big video row, other videos the small one.
        assertEquals(listOf(VIDEO, DEFAULT_VIDEO, DEFAULT), states)

        System.setProperty("news.server", "http://nonexistent.invalid/")
        // Toasts are counted from here, so an earlier toast cannot end the wait; a failed
        // load-more keeps the rows and reports by toast.
        val toasts = ShadowToast.shownToastCount()
        host.idleUntil { refresh.autoLoadMore() }
        host.idleUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("网络错误！请稍后重试！", ShadowToast.getTextOfLatestToast())
        System.setProperty("news.server", up)
    }

    @Test
    fun emptyCategoryShowsTheEmptyRow() {
        // Category 6 yields only the NODATA row.
        show(6)
        host.idleUntil { states == listOf(NODATA) }
    }

    @Test
    fun tappingARowMarksItReadAndOpensItsScreen() {
        show(1, banner = true)
        host.idleUntil { adapter.items.size == 4 }
        loadToTheEnd()
        val opened = LinkedHashMap<String, String?>()
        for (position in adapter.items.indices) {
            // Rows without a ListItemEntity and the SPECIAL strip, whose children open items
            // themselves, are skipped.
            val entity = adapter.items[position].data as? ListItemEntity ?: continue
            if (adapter.items[position].state == SPECIAL) continue
            row(position).performClick()
            // peek leaves the intent queued, so openedKey next reads and removes the same one.
            val intent = shadowOf(activity).peekNextStartedActivity()
            // Keyed by model and key, valued by the opened class's simple name, so the map pairs
            // each model with its screen.
            opened[entity.model + ":" + entity.key] = intent.component?.shortClassName?.substringAfterLast('.')
            assertEquals(entity.key, openedKey())
        }
        assertEquals(mapOf(
            "article:a101" to "ArticleDetailActivity", "article:a102" to "ArticleHeadDetailActivity",
            "picture:p103" to "PicDetailActivity", "link:l104" to "LinkDetailActivity",
            "video:v105" to "VideoDetailActivity", "audio:u106" to "AudioDetailActivity",
            "special:s108" to "SpecialV2Activity", "holiday:h109" to "HolidayActivity",
            "person:r110" to "PersonActivity", "public:g111" to "PublicInfoActivity"), opened)

        // Row 1 holds a101, tapped above, so its title already shows the read color.
        val title = row(1).findViewById<TextView>(R.id.list_other_item_title)
        assertEquals(activity.getColor(R.color.colorListTitleRead), title.currentTextColor)
        // Waits for a101's read mark in the database, then refreshes, so the reloaded item carries
        // readable = true and the read color comes from stored data.
        host.idleUntil { var read: Any? = null; offMain { read = NewsRoomDatabase.getDatabase(activity).readableStore.findReadable("a101") }; read != null }
        host.idleUntil { refresh.autoRefresh() }
        host.idleUntil { adapter.items.size == 4 && !refresh.isRefreshing }
        assertTrue((adapter.items[1].data as ListItemEntity).readable)
        assertEquals(activity.getColor(R.color.colorListTitleRead),
            row(1).findViewById<TextView>(R.id.list_other_item_title).currentTextColor)
    }

    @Test
    fun bannerLoopsWithItsDotsAndTheSpecialStripOpensItsItems() {
        show(1, banner = true)
        host.idleUntil { adapter.items.size == 4 }
        val bannerRow = row(0)
        val banner = bannerRow.findViewById<Banner>(R.id.banner)
        val dots = bannerRow.findViewById<BannerDotLayout>(R.id.banner_dot)
        val title = bannerRow.findViewById<TextView>(R.id.banner_title)
        fun selectedDot() = (0 until dots.childCount).single { dots.getChildAt(it).isSelected }
        // Three dots for three banner pages, the first selected at start.
        assertEquals(3, dots.childCount)
        assertEquals(0, selectedDot())
        assertEquals("新区项目开工", title.text.toString())
        val seen = mutableListOf(selectedDot())
        // Four auto-scroll periods, each 60 steps of 50 ms, 3 s in all.
        repeat(4) {
            // One auto-scroll period; the host's frames run the page scroll (ViewPager.computeScroll).
            repeat(60) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                banner.computeScroll()
            }
            seen.add(selectedDot())
        }
        // 0, 1, 2, 0, 1: the banner wraps from its last page to its first and goes on.
        assertEquals(listOf(0, 1, 2, 0, 1), seen)
        assertEquals("江边晨跑", title.text.toString())
        (0 until banner.childCount).map { banner.getChildAt(it) }.first { it.left == banner.scrollX }.performClick()
        assertEquals("v105", openedKey())

        host.idleUntil { refresh.autoLoadMore() }
        host.idleUntil { adapter.items.size == 7 && !refresh.isLoading }
        host.idleUntil { refresh.autoLoadMore() }
        host.idleUntil { adapter.items.size == 10 && !refresh.isLoading }
        // After two load-mores there are 10 rows, and row 7 is the horizontal strip.
        val strip = row(7) as SpecialRecyclerView
        host.idleUntil { strip.childCount > 0 }
        // A sideways scroll of 200 px moves the strip's offset, so it scrolls horizontally; its
        // first attached child is then tapped.
        strip.scrollBy(200, 0)
        assertNotEquals(0, strip.computeHorizontalScrollOffset())
        val child = strip.getChildAt(0)
        child.performClick()
        // The strip's items are a101, p103, a102 in order, so the child's adapter position picks
        // the expected key.
        assertEquals(listOf("a101", "p103", "a102")[strip.getChildAdapterPosition(child)], openedKey())
    }

    @Test
    fun refreshHeaderShowsPullReleaseRefreshingAndDone() {
        show(1, banner = true)
        host.idleUntil { adapter.items.size == 4 }
        val title = refresh.refreshHeader!!.view.findViewById<TextView>(R.id.header_title)
        val shown = LinkedHashSet<String>()
        // A LinkedHashSet keeps each text once in first-seen order, so repeated updates with the
        // same text are not counted again.
        title.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                shown.add(s.toString())
            }
        })
        host.idleUntil { refresh.autoRefresh() }
        // Four distinct texts and the layout back in RefreshState.None mean the whole sequence has
        // run and ended.
        host.idleUntil { shown.size == 4 && refresh.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        assertEquals(listOf("… 下拉刷新 …", "… 松开刷新 …", "… 刷新中 …", "… 刷新完成 …"), shown.toList())
    }
}
