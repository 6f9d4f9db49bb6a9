/*
 * Supplies the home pager with one fragment per category tab, holding the current tab list and a
 * fragment cache keyed by tab name. setTabs replaces the list, removes every fragment the manager
 * holds, then calls notifyDataSetChanged, which sets a counter so the next getItemPosition queries
 * report pages as gone. The pager then rebuilds those pages through getItem, which creates them
 * through the factory.
 */
package home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.beldanix.news.source.entity.CatEntity
import java.util.ArrayList
import java.util.WeakHashMap

class CatPagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val tabs = ArrayList<CatEntity>()
    private var pendingRefreshCount = 0
    private val fragmentFactory = CatFragmentFactory()
    private val fragmentCache = WeakHashMap<String, Fragment>()

    fun setTabs(newTabs: ArrayList<CatEntity>) {
        val transaction = fragmentManager.beginTransaction()
        tabs.clear()
        tabs.addAll(newTabs)
        // 清除缓存
        fragmentCache.clear()
        fragmentManager.fragments.forEach { fragment ->
            transaction.remove(fragment)
        }
        transaction.commit()
        // Runs the removals at once, so the pager does not find the old fragments when it asks for
        // pages again.
        fragmentManager.executePendingTransactions()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return tabs.size
    }

    // 刷新后的若干次查询返回 POSITION_NONE，使现有页面重新创建
    override fun getItemPosition(obj: Any): Int {
        // Each query uses up one count: with 3 tabs after a refresh, the first 3 queries return
        // POSITION_NONE and later ones fall back to the default.
        return if (pendingRefreshCount > 0) {
            pendingRefreshCount--
            POSITION_NONE
        } else {
            super.getItemPosition(obj)
        }
    }

    override fun getItem(position: Int): Fragment {
        val tag = tabs[position].name
        return fragmentCache[tag] ?: fragmentFactory.createFragment(tabs[position]).also {
            fragmentCache[tag] = it
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].name
    }

    override fun getItemId(position: Int): Long {
        return tabs[position].hashCode().toLong()
    }

    override fun notifyDataSetChanged() {
        pendingRefreshCount = count
        super.notifyDataSetChanged()
    }

    fun getCatId(position: Int): Int {
        // Out-of-range positions, such as -1 when no tab is selected, yield 1.
        return if (position < tabs.size && position >= 0) {
            tabs[position].catid
        } else {
            1
        }
    }

    fun getTab(position: Int) = tabs[position]

    fun findTabByName(name: String): CatEntity? {
        return tabs.firstOrNull { it.name == name }
    }

    fun findTabPosition(lastCatId: Int, lastIndex: Int): Int {
        val size = tabs.size
        // Returns the first tab with a matching catid, or lastIndex unchanged if none matches.
        for (index in 0 until size) {
            if (lastCatId == tabs[index].catid) {
                return index
            }
        }
        return lastIndex
    }

}
