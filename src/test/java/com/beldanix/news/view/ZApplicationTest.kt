/*
 * Checks what ZApplication sets up at start and how it opens pushed items. The first test inspects
 * what start-up leaves behind: the static instance, a media/image folder, the skin inflaters,
 * SmartRefreshLayout's default header and footer, and the launch sound played on the way to the
 * main screen. The second test posts an entity and checks the intent it starts.
 */
package com.beldanix.news.view

import android.app.Activity
import android.content.Intent
import app.feed.list.RefreshHeader
import app.skin.FontManager
import com.beldanix.news.AppHost
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.ui.detail.artical.ArticleDetailActivity
import com.beldanix.news.ui.main.MainActivity
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import skin.support.SkinCompatManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ZApplicationTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun startSetsUpTheSdksStorageSkinAndRefreshViewsAndPlaysTheLaunchSound() {
        val app = host.app as ZApplication
        assertSame(app, ZApplication.instance)
        // The folder counts whether it lies under the external "files" directory or the internal
        // files directory.
        assertTrue(listOfNotNull(app.getExternalFilesDir("files"), app.filesDir).any { File(it, "media/image").isDirectory })
        val inflaters = SkinCompatManager.getInstance().inflaters
        assertEquals(3, inflaters.size)
        // There must be exactly three inflaters, and FontManager must come first.
        assertTrue(inflaters[0] is FontManager)

        val activity = Robolectric.setupActivity(Activity::class.java)
        // A newly made SmartRefreshLayout picks up the app-wide default header and footer without
        // any set-up of its own.
        val refresh = SmartRefreshLayout(activity)
        activity.setContentView(refresh)
        assertTrue(refresh.refreshHeader is RefreshHeader)
        assertTrue(refresh.refreshFooter is ClassicsFooter)

        // The launch sound is on by default: the splash plays res/raw/music.
        val played = mutableListOf<ShadowMediaPlayer>()
        // Every data source reports 60000 ms of media with no preparation delay, so a player can
        // prepare at once and reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60000, 0) }
        // Each created player's shadow is recorded, so single() below also proves that only one
        // player was made.
        ShadowMediaPlayer.setCreateListener { _, shadow -> played += shadow }
        host.startToMain<MainActivity>()
        assertEquals(ShadowMediaPlayer.State.STARTED, played.single().state)
    }

    @Test
    fun pushedItemsOpenTheirScreenInANewTask() {
        host.startToMain<MainActivity>()
        // model "article" leads to ArticleDetailActivity, and the entity travels in the detail_key
        // extra.
        ZApplication.instance!!.postEntity(ListItemEntity().apply { key = "a101"; model = "article" })
        val opened = host.nextStarted()
        assertEquals(ArticleDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("a101", opened.getParcelableExtra<ListItemEntity>("detail_key")!!.key)
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag must be set.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
