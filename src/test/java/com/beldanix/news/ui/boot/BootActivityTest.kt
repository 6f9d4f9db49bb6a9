/*
 * Tests BootActivity, the launcher screen, through AppHost: consent on the first launch, the
 * splash and its sync of categories, holiday style and version from the news server, and deep
 * links. Each test launches activities itself and takes the app's started intents from the host in
 * order, so every expected start is removed before the next check. exitStatus installs a
 * SecurityManager that records and refuses System.exit, so a screen that ends the process can be
 * checked without stopping the test JVM.
 */
package com.beldanix.news.ui.boot

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.glide.ConfigPrefs
import app.store.TempCache
import app.theme.ThemeManager
import com.beldanix.news.AppHost
import com.beldanix.news.R
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.entity.VersionEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.detail.about.PrivacyActivity
import com.beldanix.news.ui.detail.artical.ArticleDetailActivity
import com.beldanix.news.ui.detail.audio.AudioDetailActivity
import com.beldanix.news.ui.detail.h5.LinkDetailActivity
import com.beldanix.news.ui.detail.pic.PicDetailActivity
import com.beldanix.news.ui.detail.special.SpecialActivity
import com.beldanix.news.ui.detail.special_2022_10.SpecialV2Activity
import com.beldanix.news.ui.detail.video.VideoDetailActivity
import com.beldanix.news.ui.main.MainActivity
import com.beldanix.news.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.Permission
import span.UserAgreementSpan

@RunWith(RobolectricTestRunner::class)
class BootActivityTest {
    @get:Rule
    val host = AppHost()

    /**
     * Waits for the next started intent and answers its class name.
     */
    private fun started() = host.nextStarted().component!!.className

    /** Runs [block] with System.exit refused; answers the status it was called with. */
    private fun exitStatus(block: () -> Unit): Int? {
        var status: Int? = null
        val old = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Allows every other permission, so only the exit is intercepted.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit")
            }
        })
        // The old manager is restored in finally, even when block throws something other than the
        // refused exit.
        try { block() } catch (e: SecurityException) { } finally { System.setSecurityManager(old) }
        return status
    }

    @Test
    fun consentOnFirstLaunchCancelEndsTheAppAgreeGoesOnAndTheNextLaunchSkipsIt() {
        val first = host.launch<BootActivity>(host.launcherIntent())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(R.id.update_message0)
        assertTrue(visibleTexts(dialog.window!!.decorView).any { it.contains("《用户协议》和《隐私政策》") })
        (message.text as Spanned).getSpans(0, message.length(), UserAgreementSpan::class.java).single().onClick(message)
        val page = host.nextStarted()
        assertEquals(PrivacyActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("actionurl")!!.endsWith("/about/yhxy.html"))

        // Cancel ends the process with status 0 and finishes the first screen without storing
        // consent.
        assertEquals(0, exitStatus { dialog.findViewById<View>(R.id.cancel).performClick() })
        assertTrue(first.isFinishing)
        assertFalse(ConfigPrefs.isPrivacyAgreed(host.app))

        host.launch<BootActivity>(host.launcherIntent())
        val second = ShadowDialog.getLatestDialog()
        second.findViewById<View>(R.id.btn_read).performClick()
        assertFalse(second.isShowing)
        assertTrue(ConfigPrefs.isPrivacyAgreed(host.app))
        assertEquals(MainActivity::class.java.name, started())

        host.launch<BootActivity>(host.launcherIntent())
        // The third launch shows no new dialog, because the latest dialog is still the second one.
        assertSame(second, ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun splashSyncsCategoriesHolidayStyleAndVersionShowsTheImageAndSkipOpensMainOnce() {
        ConfigPrefs.setPrivacyAgreed(host.app)
        val boot = host.launch<BootActivity>(host.launcherIntent())
        // Waits until the splash image has a drawable.
        host.idleUntil { boot.findViewById<ImageView>(R.id.boot_image_short)?.drawable != null }
        assertEquals("跳过", boot.findViewById<TextView>(R.id.boot_duration).text)
        boot.findViewById<View>(R.id.boot_duration).performClick()
        assertEquals(MainActivity::class.java.name, started())
        host.idleUntil { boot.isFinishing }
        host.settle(3500)
        // After the skip, 3.5 more seconds bring no second start, so the main screen is opened
        // only once.
        assertNull(shadowOf(host.app).nextStartedActivity)

        var names = listOf<String>()
        offMain { names = NewsRoomDatabase.getDatabase(host.app).catStore.getCats().map { it.name } }
        assertEquals(listOf("要闻", "视频", "图片", "短视频", "本地", "专栏"), names)
        assertTrue(ThemeManager.instance.isHoliday())
        // The version entry is cached under the key that AppHost removes before each test, so this
        // value comes from this run.
        assertEquals("1.1.0", TempCache.get<VersionEntity>("apk_version")!!.version)
    }

    @Test
    fun deepLinkOpensMainWithTheItemScreenAboveForEachModelCode() {
        ConfigPrefs.setPrivacyAgreed(host.app)
        // Every case shares the key a101; an empty suffix opens the article screen just as model=1
        // does, and specialLayout=1 turns model 10 into the V2 special screen.
        val screens = mapOf(
            "model=2" to PicDetailActivity::class.java, "model=3" to LinkDetailActivity::class.java,
            "model=4" to VideoDetailActivity::class.java, "model=6" to AudioDetailActivity::class.java,
            "model=10" to SpecialActivity::class.java, "model=10&specialLayout=1" to SpecialV2Activity::class.java,
            "model=1" to ArticleDetailActivity::class.java, "" to ArticleDetailActivity::class.java)
        for ((query, screen) in screens) {
            val boot = host.launch<BootActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("zjw://news?key=a101&$query")))
            // Both are started at once (off the main thread), the content last.
            host.idleUntil { shadowOf(host.app).peekNextStartedActivity()?.component?.className.let { it != null && it != MainActivity::class.java.name } }
            val content = host.nextStarted()
            // The query is the assertion message, so a failure names its case.
            assertEquals(query, screen.name, content.component!!.className)
            assertEquals("a101", content.getParcelableExtra<ListItemEntity>("detail_key")!!.key)
            assertEquals(MainActivity::class.java.name, started())
            // Waiting for the splash to finish keeps one case's starts apart from the next case's.
            host.idleUntil { boot.isFinishing }
        }
    }
}
