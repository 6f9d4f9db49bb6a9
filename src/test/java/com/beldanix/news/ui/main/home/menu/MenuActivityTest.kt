/*
 * Checks the tab-sorting screen opened from home. Ticks can be removed from any row except the
 * first, a drag can move a row but not onto the first, and on return the home pager reloads in the
 * new order. Both the home screen and the menu write the tab list through HomeViewModel
 * coroutines. So the test waits for those jobs to end before each step, and a late write cannot
 * bring back an older list.
 */
package com.beldanix.news.ui.main.home.menu

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.HomeViewModel
import com.beldanix.news.AppHost
import com.beldanix.news.R
import com.beldanix.news.ui.main.MainActivity
import com.beldanix.news.ui.main.home.SimplePageView
import home.HomeFragment
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun dragReordersTickHidesTheFirstStaysAndHomeReloadsWithTheNewOrder() {
        val cm = host.app.getSystemService(ConnectivityManager::class.java) // mobile data, no Wi-Fi
        // This is a connected mobile network with no Wi-Fi. The assertion after the menu opens
        // checks that the no-network toast does not appear under it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val main = host.startToMain<MainActivity>()
        val pager = main.findViewById<SimplePageView>(R.id.home_tab_pager)
        // The titles are read through the pager's adapter on every call, so they reflect any
        // reload.
        fun titles() = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
        // There are six tabs to start with; after one is ticked off, the final list holds five.
        host.idleUntil { titles().size == 6 }
        // the home screen's own tab sync and reloads end first, or a late one would post the old order
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val tabs = ViewModelProvider(main).get(HomeViewModel::class.java)
        // This waits until neither the fragment's own coroutine scope nor the activity-scoped
        // HomeViewModel has a running child job.
        host.idleUntil { home.coroutineContext[Job]!!.children.none() && tabs.viewModelScope.coroutineContext[Job]!!.children.none() }

        main.findViewById<View>(R.id.home_tab_sort).performClick()
        // The sort button starts MenuActivity for a result. The same request intent is used to
        // launch the menu and later to hand the result back to main.
        val request = host.nextStarted()
        val menu = host.launch<MenuActivity>(request)
        assertFalse(ShadowToast.showedToast("当前无可用网络"))
        val list = menu.findViewById<RecyclerView>(R.id.menu_list)
        host.idleUntil { list.findViewHolderForAdapterPosition(5) != null }
        // This is the tick view of a row; its selected state tells whether that tab is kept.
        fun check(row: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.menu_item_check)
        // Each change saves every tab off the main thread; a user's next step comes after that save.
        val saves = ViewModelProvider(menu).get(HomeViewModel::class.java).viewModelScope.coroutineContext[Job]!!
        fun saved() = host.idleUntil { saves.children.none() }

        // Row 0 cannot be unticked: the click only shows a toast, and the tick stays selected.
        check(0).performClick()
        assertEquals("不能取消", ShadowToast.getTextOfLatestToast())
        assertTrue(check(0).isSelected)
        // Row 1 can be unticked, which drops that tab from the home pager after the reload.
        check(1).performClick()
        assertFalse(check(1).isSelected)
        saved()

        // A long-press drag ends in the touch helper's callback with the two rows.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is held in a private ItemTouchHelper field and read by reflection. Calling
        // onMove on it directly replaces a real long-press drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!
        // A move onto row 0 is refused and returns false, so the first row keeps its place.
        assertFalse(callback.onMove(list, row(3), row(0)))
        // Moving row 5 to position 1 is accepted. With row 1 already unticked, the final five
        // titles have the former sixth tab in second place.
        assertTrue(callback.onMove(list, row(5), row(1)))
        saved()

        menu.finish()
        // Finishing returns result code 325 with sortcat set to true. receiveResult then passes
        // that same result intent to main under the original request.
        assertEquals(325, shadowOf(menu).resultCode)
        assertTrue(shadowOf(menu).resultIntent.getBooleanExtra("sortcat", false))
        shadowOf(main).receiveResult(request, 325, shadowOf(menu).resultIntent)
        // The pager must show the five kept titles in their new order.
        host.idleUntil { titles() == listOf("要闻", "专栏", "图片", "短视频", "本地") }
    }
}
