/*
 * Drives the settings centre inside MainActivity through AppHost, opening it from the bottom tab.
 * It checks the counts, cache size, font size and version shown, and the night skin across
 * screens. It also checks the sound switch, the font dialog, the update check and the pages the
 * centre opens. open waits until the version line is filled in, and tap spaces clicks 600 ms apart
 * on the main looper clock.
 */
package app.settings

import android.app.Activity
import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.glide.ConfigPrefs
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.collection.CollectionActivity
import com.beldanix.news.ui.detail.about.AboutActivity
import com.beldanix.news.ui.like.LikeActivity
import com.beldanix.news.ui.main.MainActivity
import com.beldanix.news.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import skin.support.SkinCompatManager
import java.io.File
import java.util.concurrent.TimeUnit

/** The settings centre, opened from MainActivity's bottom tab, against the news server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CenterFragmentTest {
    @get:Rule
    val host = AppHost()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var activity: MainActivity
    private lateinit var root: View

    /**
     * Takes an already started MainActivity or builds a fresh one, switches to the centre tab, and
     * waits until the version text starts with its expected prefix.
     */
    private fun open(main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()) {
        activity = main
        activity.findViewById<View>(R.id.menu_bottom_center).performClick()
        root = activity.findViewById(R.id.center_root)
        host.idleUntil { text(R.id.setting_update_text).startsWith("版本") }
    }

    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        root.findViewById<View>(id).performClick()
    }

    @Test
    fun showsCountsCacheFontVersionAndClearsTheCache() {
        offMain {
            val items = NewsRoomDatabase.getDatabase(app).listItemStore
            // Two collected items and one liked item, so the centre should show 2 and 1.
            listOf("a101" to true, "a102" to true, "p103" to false).forEach { (k, collected) ->
                items.saveListItem(ListItemEntity().apply { key = k; title = k; isCollection = collected; isLike = !collected })
            }
        }
        // An 8 KB file makes the cache size non-zero before clearing.
        File(app.cacheDir, "page.bin").writeBytes(ByteArray(8192))
        open()
        assertEquals("2", text(R.id.center_collection_num))
        assertEquals("1", text(R.id.center_like_num))
        // The default font size label is the middle one.
        assertEquals("中号", text(R.id.center_font_size))
        assertEquals("版本1.0.0", text(R.id.setting_update_text))
        assertTrue(text(R.id.setting_cache_text), text(R.id.setting_cache_text) != "0KB")
        tap(R.id.setting_cache_clear_text)
        // The label is polled until it reads 0KB, and the file is gone afterwards.
        host.idleUntil { text(R.id.setting_cache_text) == "0KB" }
        assertFalse(File(app.cacheDir, "page.bin").exists())
    }

    @Test
    fun nightModeLoadsTheNightSkinAndBackAndTheSoundSwitchIsSaved() {
        open()
        // The day/night button switches to the night skin, saves the preference and repaints the
        // centre's background. A second tap returns to the default skin and the day colours.
        tap(R.id.btn_setting_day)
        assertEquals("night", SkinCompatManager.getInstance().curSkinName)
        assertTrue(ConfigPrefs.isNightMode(app))
        assertEquals(app.getColor(R.color.colorSettingBackground_night), (root.background as ColorDrawable).color)
        tap(R.id.btn_setting_day)
        assertEquals("", SkinCompatManager.getInstance().curSkinName)
        assertFalse(ConfigPrefs.isNightMode(app))
        assertEquals(app.getColor(R.color.colorSettingBackground), (root.background as ColorDrawable).color)

        // Sound starts switched on. Turning it off is written to the local config, which is read
        // inside offMain and polled until the flag is false.
        assertTrue(root.findViewById<View>(R.id.btn_setting_sounds).isSelected)
        tap(R.id.btn_setting_sounds)
        val config = NewsRoomDatabase.getDatabase(app).localConfigStore
        host.idleUntil { var open = true; offMain { open = config.getLocalConfig()!!.isSoundOpen }; !open }
    }

    @Test
    fun nightModeReachesListRowsTheBottomLabelsAndTheDetailPage() {
        open()
        tap(R.id.btn_setting_day)
        // Switches to the home tab after night mode is set, so its list is built with night
        // colours.
        activity.findViewById<View>(R.id.menu_bottom_home).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.cat_list)
        host.idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        // Row 1 is scrolled into view so that its holder is bound.
        list.scrollToPosition(1)
        host.idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        fun color(view: View) = (view.background as ColorDrawable).color
        assertEquals(app.getColor(R.color.colorListItemBackground_night), color(row))
        val label = activity.findViewById<ViewGroup>(R.id.menu_bottom_home).getChildAt(1) as TextView
        assertEquals(app.getColor(R.color.colorBottomTextSelected_night), label.currentTextColor)

        // Spaces this click from the earlier tap before opening the detail page.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        row.performClick()
        // The detail screen is launched from the intent MainActivity started; its footer turning
        // visible marks the content as shown.
        val detail = host.launch<Activity>(shadowOf(activity).nextStartedActivity)
        val foot = detail.findViewById<View>(R.id.layout_foot)
        host.idleUntil { foot.visibility == View.VISIBLE }
        assertEquals(app.getColor(R.color.colorWhiteContainer_night), color(detail.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)))
        assertEquals(app.getColor(R.color.colorBottomBar_night), color(foot))
        assertEquals(app.getColor(R.color.colorTextDark_night), detail.findViewById<TextView>(R.id.detail_header_title).currentTextColor)
    }

    @Test
    fun fontSizeDialogSavesSmallNormalAndLarge() {
        open()
        // Each option pairs a dialog button with the stored size and the label shown: -1, 0 and 1.
        for ((id, size, label) in listOf(Triple(R.id.font_small, -1, "小号"), Triple(R.id.font_middle, 0, "中号"), Triple(R.id.font_big, 1, "大号"))) {
            tap(R.id.center_font)
            // Each pass reopens the dialog and clicks inside the latest one.
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
            host.idleUntil { text(R.id.center_font_size) == label }
            assertEquals(size, ConfigPrefs.getFontSize(app))
        }
    }

    @Test
    fun updateCheckShowsTheDialogWhenTheLaunchFoundANewerVersionElseTheMessage() {
        // The launch asks the server for its version (1.1.0): the same as this one leaves no entry.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.versionName = "1.1.0"
        open(host.startToMain())
        tap(R.id.btn_update)
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())

        // Newer than 1.0.0: the main screen prompts at once, and the settings check prompts again.
        info.versionName = "1.0.0"
        open(host.startToMain())
        val atStart = ShadowDialog.getLatestDialog()
        atStart.dismiss()
        tap(R.id.btn_update)
        // The check from settings opens a new dialog rather than reusing the one dismissed.
        assertNotSame(atStart, ShadowDialog.getLatestDialog())
        assertEquals("发现新版本 1.1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.update_title).text.toString())
    }

    @Test
    fun aboutCollectionsAndLikesOpenTheirPages() {
        open()
        for ((id, page) in listOf(R.id.btn_setting_about to AboutActivity::class.java,
                R.id.btn_collection to CollectionActivity::class.java, R.id.btn_like to LikeActivity::class.java)) {
            tap(id)
            // nextStartedActivity takes the started intents in order, so each pass sees the page
            // its own tap opened.
            assertEquals(page.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
