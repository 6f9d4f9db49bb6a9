/*
 * Starts the app to MainActivity through the AppHost rule and checks the home screen's category
 * tabs. With the server reachable, six titles arrive and the third tab has an IconTab view.
 * Picking a tab there moves the pager and shows the matching child page. With the server address
 * unresolvable, the first start still lists four titles and the fragment's scope survives the
 * failed sync; a second start then follows edits made directly to the stored categories.
 */
package home

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.beldanix.news.AppHost
import com.beldanix.news.R
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.main.MainActivity
import com.beldanix.news.ui.main.home.SimplePageView
import com.beldanix.news.ui.widget.tab.IconTab
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val host = AppHost()

    /**
     * Titles come from the pager's adapter rather than the tab views, so they list what the pager
     * pages through.
     */
    private fun titles(main: MainActivity): List<String> {
        val pager = main.findViewById<SimplePageView>(R.id.home_tab_pager)
        return (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
    }

    @Test
    fun tabsFromTheServerWithIconTabsAndChoosingATabShowsItsPage() {
        val main = host.startToMain<MainActivity>()
        val tabs = main.findViewById<TabLayout>(R.id.home_tab_layout)
        host.idleUntil { tabs.tabCount == 6 }
        assertEquals(listOf("要闻", "视频", "图片", "短视频", "本地", "专栏"), titles(main))
        assertTrue(tabs.getTabAt(2)!!.customView is IconTab)

        tabs.getTabAt(3)!!.select()
        val home = main.supportFragmentManager.findFragmentByTag("home")!!
        // A child page counts only if it is visible, marked user-visible, and built with a
        // CatEntity under "catid" named like the chosen tab.
        fun page(): Fragment? = home.childFragmentManager.fragments.firstOrNull {
            it.isVisible && it.userVisibleHint && it.arguments?.getParcelable<CatEntity>("catid")?.name == "短视频"
        }
        host.idleUntil { page() != null }
        assertEquals(3, main.findViewById<SimplePageView>(R.id.home_tab_pager).currentItem)
        assertEquals("短视频", (tabs.getTabAt(3)!!.customView as TextView).text)
    }

    @Test
    fun withoutNetworkTabsComeFromRawCatJsonOnTheFirstRunAndThenFromTheDatabase() {
        System.setProperty("news.server", "http://nonexistent.invalid/")
        val first = host.startToMain<MainActivity>()
        assertEquals(listOf("要闻", "视频", "图片", "本地"), titles(first))
        // The failed sync's own reload runs without failing the fragment's scope.
        val home = first.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        // No child jobs left means the sync work has ended; isActive then shows its failure did
        // not cancel the fragment's scope.
        host.idleUntil { home.coroutineContext[Job]!!.children.none() }
        assertTrue(home.isActive)

        offMain {
            val store = NewsRoomDatabase.getDatabase(host.app).catStore
            // Hides "视频" and gives "本地" index -1; the next start drops the one and puts the other
            // first, so titles follow isShow and ascending index.
            store.setCats(store.getCats().onEach { it.isShow = it.name != "视频"; if (it.name == "本地") it.index = -1 })
        }
        val next = host.startToMain<MainActivity>()
        assertEquals(listOf("本地", "要闻", "图片"), titles(next))
    }
}
