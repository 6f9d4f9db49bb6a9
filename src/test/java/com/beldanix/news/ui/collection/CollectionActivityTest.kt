/*
 * Checks the saved-items lists against the Room database. Items are written off the main thread,
 * the screen is built with Robolectric, and the rule's idleUntil keeps pumping work until the
 * adapter reflects the store. The shared helper taps the first row and reads the item handed to
 * the detail intent. It then lets a DetailsViewModel clear that item's flag and waits until the
 * database row is gone. Finally it cycles the activity through stop and restart, so the list
 * reloads as it would on return from the detail screen.
 */
package com.beldanix.news.ui.collection

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.feed.list.ListItem
import app.net.api.ApiClientHolder
import app.settings.tapRow
import app.viewmodel.DetailsViewModel
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.like.LikeActivity
import com.beldanix.news.ui.widget.day.SkinRefreshLayout
import com.beldanix.news.AppHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import viewmodel.factory.ViewModelFactory

/** The collections and likes lists: saved items page by page, a tap opens one, one removed in its detail screen goes on return. */
@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {
    @get:Rule
    val host = AppHost()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Both are getters, not stored values, so each access calls getDatabase and the factory again;
     * only the application context is captured once, when the test is constructed.
     */
    private val items get() = NewsRoomDatabase.getDatabase(app).listItemStore
    private val details get() = ViewModelFactory.getInstance(NewsRoomDatabase.getDatabase(app), ApiClientHolder.getInstance())
            .create(DetailsViewModel::class.java)

    /**
     * Assumes every adapter row wraps a ListItemEntity; a row holding any other data type would
     * fail the cast.
     */
    private fun keys(activity: CollectionActivity) = activity.adapter.items.map { (it.data as ListItemEntity).key }

    /** Taps the first row, then the detail screen's view model removes that item and the list comes back to the front. */
    private fun openFirstAndRemoveIt(controller: ActivityController<out CollectionActivity>, remove: (ListItemEntity) -> Unit): ListItemEntity {
        val activity = controller.get()
        activity.findViewById<RecyclerView>(R.id.list_collection).tapRow(0)
        // Under Robolectric the tap only records the started intent, so the opened item is read
        // back from its detail_key extra instead of from a real detail screen.
        val opened = shadowOf(activity).nextStartedActivity.getParcelableExtra<ListItemEntity>("detail_key")!!
        remove(opened)
        // The lookup must run inside offMain, so its result is carried out through a captured
        // flag; idleUntil rechecks until no row exists for the key.
        host.idleUntil { var gone = false; offMain { gone = items.findListItem(opened.key) == null }; gone }
        // Pause through resume mimics leaving for the detail screen and coming back, which is the
        // moment the list is expected to drop the removed item.
        controller.pause().stop().restart().start().resume()
        return opened
    }

    @Test
    fun collectionsPageByPageOpenAndDropTheOneRemoved() {
        // Saves 25 collected items with collectionTime 1 to 25; the list sorts newest first, so
        // c25 leads and c1 ends it.
        offMain {
            (1..25).forEach { i ->
                items.saveListItem(ListItemEntity().apply { key = "c$i"; title = "收藏$i"; isCollection = true; collectionTime = i.toLong() })
            }
        }
        val controller = Robolectric.buildActivity(CollectionActivity::class.java).setup()
        val activity = controller.get()
        // The first page holds 20 rows, so the five oldest items only arrive after load-more.
        host.idleUntil { activity.adapter.items.size == 20 }
        assertEquals("c25", keys(activity).first())
        // autoLoadMore is retried through idleUntil until it reports true, since the layout may
        // not be ready to load on the first call.
        host.idleUntil { activity.findViewById<SkinRefreshLayout>(R.id.collection_refresh).autoLoadMore() }
        host.idleUntil { activity.adapter.items.size == 25 }
        assertEquals("c1", keys(activity).last())

        // The first row is c25, so clearing its collection flag should leave c24 down to c1, still
        // newest first.
        val opened = openFirstAndRemoveIt(controller) { details.updateCollection(it, false) }
        assertEquals("c25", opened.key)
        assertEquals((24 downTo 1).map { "c$it" }, keys(activity))
    }

    @Test
    fun likesListedOpenAndDropTheOneUnliked() {
        offMain {
            (1..2).forEach { i -> items.saveListItem(ListItemEntity().apply { key = "l$i"; title = "喜欢$i"; isLike = true; likeTime = i.toLong() }) }
        }
        val controller = Robolectric.buildActivity(LikeActivity::class.java).setup()
        // likeTime 2 sorts l2 above l1, so the first row tapped is l2 and only l1 is left
        // afterwards.
        host.idleUntil { controller.get().adapter.items.size == 2 }
        val opened = openFirstAndRemoveIt(controller) { details.updateLike(it, false) }
        assertEquals("l2", opened.key)
        assertEquals(listOf("l1"), keys(controller.get()))
    }
}
