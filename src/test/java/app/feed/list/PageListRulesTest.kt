/*
 * Drives PageListController through a fake PageProvider that queues each page request together
 * with its callback, so each test decides when and how every page answers. answer completes the
 * oldest request, then idles the main looper so the controller's posted UI work runs before the
 * assertions.
 */
package app.feed.list

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The rules PageListController and ListAdapter.appendItems rest on, with a provider that answers when told. */
@RunWith(RobolectricTestRunner::class)
class PageListRulesTest {
    /**
     * Requests in the order they were asked, as page number and callback; answer always takes the
     * first.
     */
    private val pending = ArrayList<Pair<Int, (PageResult) -> Unit>>()
    private val adapter = ListAdapter()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val list = RecyclerView(activity)
    /**
     * The refresh layout wraps the list and becomes the activity's content, so both are attached
     * to a window.
     */
    private val refresh = SmartRefreshLayout(activity).apply { addView(list); activity.setContentView(this) }
    private val controller = PageListController(list, refresh, object : PageProvider {
        override fun loadPage(page: Int, callback: (PageResult) -> Unit) {
            pending.add(page to callback)
        }
    }, adapter)

    private fun rows(vararg labels: String) = labels.map { ListItem(it).apply { label = it } }

    private fun answer(result: PageResult) {
        pending.removeAt(0).second(result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun labels() = adapter.items.map { it.label }

    @Test
    fun noDataOnPageOneKeepsTheRows() {
        adapter.appendItems(rows("a", "b"))
        controller.onRefresh(refresh)
        // A refresh always asks for page 1.
        assertEquals(1, pending[0].first)
        answer(PageResult(emptyList(), true))
        // An empty but successful first page only shows a toast; the rows already shown are kept.
        assertEquals("暂无新数据", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("a", "b"), labels())
    }

    @Test
    fun failedRefreshShowsTheErrorRowOnlyOverFewRows() {
        adapter.appendItems(rows("a", "b", "c", "d"))
        controller.onRefresh(refresh)
        // With four rows, a network failure leaves them in place. With three, the list is replaced
        // by a single NETERROR row, so the cut-off lies between three and four rows.
        answer(PageResult(null, false, ErrorKind.NETERROR))
        assertEquals(listOf("a", "b", "c", "d"), labels())

        adapter.clearAll()
        adapter.appendItems(rows("a", "b", "c"))
        controller.onRefresh(refresh)
        answer(PageResult(null, false, ErrorKind.NETERROR))
        assertEquals(listOf(LayoutType.NETERROR), adapter.items.map { it.state })
    }

    @Test
    fun aPageIsAppendedOnceAndTheNextAsksForTheFollowingPage() {
        adapter.appendItems(rows("a"))
        controller.onLoadMore(refresh)
        controller.onLoadMore(refresh)
        // A second load-more before the first one answers asks for the same page 2.
        assertEquals(listOf(2, 2), pending.map { it.first })
        answer(PageResult(rows("b"), true))
        // The second answer for page 2 is not appended.
        answer(PageResult(rows("b2"), true))
        assertEquals(listOf("a", "b"), labels())
        controller.onLoadMore(refresh)
        // After page 2 lands, the next load-more asks for page 3.
        assertEquals(3, pending[0].first)
    }

    @Test
    fun refreshAndLoadMoreAskForPagesOnMobileData() {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // Makes the active network a connected mobile one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        controller.onRefresh(refresh)
        controller.onLoadMore(refresh)
        // On mobile data both requests still go out, as pages 1 and 2.
        assertEquals(listOf(1, 2), pending.map { it.first })
    }

    @Test
    fun appendItemsDropsLabelsAlreadyShown() {
        adapter.appendItems(rows("a", "a", "b"))
        // Repeats inside one batch and empty labels stay; a label already shown (here twice) is dropped.
        adapter.appendItems(rows("a", "c", "c", "", ""))
        assertEquals(listOf("a", "a", "b", "c", "c", "", ""), labels())
    }
}
