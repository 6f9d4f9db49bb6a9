/*
 * Drives each detail screen end to end. Items come from category pages fetched once through the
 * API client, ItemNavigator turns an item into the intent for its screen, and the AppHost rule
 * launches that intent and idles the app until a condition holds. Assertions read what the screens
 * hand to their WebViews through Robolectric shadows and check views and adapters. Like,
 * collection and cached public-page data are read back from the Room database off the main thread.
 * Helpers read view text, tap a RecyclerView row after a forced layout, and report which item and
 * screen the next started intent targets.
 */
package com.beldanix.news.ui.detail

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.list.LayoutType
import app.feed.list.ListAdapter
import app.feed.list.ListItem
import app.glide.ConfigPrefs
import app.net.api.ApiClientHolder
import com.beldanix.news.AppHost
import com.beldanix.news.R
import com.beldanix.news.service.tts.system.SystemTtsService
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.entity.PublicEntity
import com.beldanix.news.source.local.NewsRoomDatabase
import com.beldanix.news.source.local.offMain
import com.beldanix.news.ui.detail.about.AboutActivity
import com.beldanix.news.ui.detail.about.PrivacyActivity
import com.beldanix.news.ui.detail.artical.ArticleDetailActivity
import com.beldanix.news.ui.detail.artical.ArticleHeadDetailActivity
import com.beldanix.news.ui.detail.h5.LinkDetailActivity
import com.beldanix.news.ui.detail.holiday.HolidayActivity
import com.beldanix.news.ui.detail.person.PersonActivity
import com.beldanix.news.ui.detail.publicInfo.PublicInfoActivity
import com.beldanix.news.ui.detail.special.SpecialActivity
import com.beldanix.news.ui.detail.special_2022_10.SpecialV2Activity
import com.google.android.material.tabs.TabLayout
import gallery.ImageGalleryDialog
import java.util.Locale
import navigation.ItemNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWebView

/** The detail screens, each opened through ItemNavigator with an item from the news server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {
    @get:Rule
    val host = AppHost()
    /**
     * The server is nullable on the rule; every test here needs it, so a missing one fails at once
     * with a NullPointerException.
     */
    private val server get() = host.server!!
    private val app get() = host.app
    /**
     * Fetched lazily on first use, inside a test after the rule has started. It calls
     * fetchCategoryList(1, n) for n from 1 to 4, merges the results and indexes them by key; if a
     * key repeats, associateBy keeps the later entry.
     */
    private val items by lazy {
        (1..4).flatMap { ApiClientHolder.getInstance().fetchCategoryList(1, it).data!! }.associateBy { it.key }
    }
    private val db get() = NewsRoomDatabase.getDatabase(app)

    /**
     * The condition is passed by name so it binds to idleUntil's done parameter.
     */
    private fun waitFor(done: () -> Boolean) = host.idleUntil(done = done)

    private fun open(item: ListItemEntity): Activity = start(ItemNavigator.createIntent(app, item))

    private fun start(intent: Intent): Activity = host.launch(intent)

    /**
     * Returns null when the view is absent, so a wait on a view that is not there yet keeps
     * looping instead of throwing.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private fun Activity.web(id: Int) = shadowOf(findViewById<WebView>(id))

    /** The item the next started activity shows, and that activity's class. */
    private fun Activity.opened(): Pair<String, String> = shadowOf(this).nextStartedActivity.let {
        // Yields the key from the detail_key extra and the target's simple class name, for example
        // "a102" to "ArticleHeadDetailActivity", so assertions compare plain strings.
        it.getParcelableExtra<ListItemEntity>("detail_key")!!.key to it.component!!.shortClassName.substringAfterLast('.')
    }

    private fun RecyclerView.clickRow(position: Int) {
        // Robolectric does no real layout pass, so the list is measured and laid out at 1080 by
        // 20000 pixels to make view holders exist for the position; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The DAO read goes through offMain and the result is copied out through a captured variable;
     * null means there is no row for the key.
     */
    private fun row(key: String): ListItemEntity? {
        var found: ListItemEntity? = null
        offMain { found = db.listItemStore.findListItem(key) }
        return found
    }

    @Test
    fun articleShowsTheDetailWithRewrittenBodyAndScripts() {
        val a101 = items.getValue("a101")
        val screen = open(a101)
        assertTrue(screen is ArticleDetailActivity)
        waitFor { screen.text(R.id.detail_header_title) == a101.title }
        // The trailing space is part of the expected source label.
        assertEquals("来源 | 新闻网 ", screen.text(R.id.detail_header_source))
        assertEquals(a101.timeLong, screen.text(R.id.detail_header_time))
        val web = screen.web(R.id.detail_webView)
        // This is the HTML the screen passes to loadDataWithBaseURL. Besides the article text, it
        // carries an injected font face that points at an asset font, and hidden div markup.
        val body = web.lastLoadDataWithBaseURL.data
        assertTrue(body.contains("十二个重点项目") && body.contains("font-family:MyFont}"))
        assertTrue(body.contains("src:url('file:///android_asset/fonts/fsong.ttf')") && body.contains("<div style=\"display: none\""))
        assertTrue(body.contains("<div style=\"display: none\">要闻导读</div>"))
        // No page really loads under Robolectric, so onPageFinished is called by hand. The screen
        // then loads a javascript: URL, hides its progress view and shows the footer.
        web.webViewClient.onPageFinished(screen.findViewById(R.id.detail_webView), null)
        assertEquals("javascript:bai()", web.lastLoadedUrl)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progress).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_foot).visibility)

        val a102 = items.getValue("a102")
        // a102 routes to a different activity class than a101, which the type check confirms.
        val head = open(a102)
        assertTrue(head is ArticleHeadDetailActivity)
        waitFor { head.text(R.id.detail_header_title) == a102.title }
    }

    @Test
    fun aTappedArticleImageOpensTheGalleryAtThatImage() {
        val a101 = items.getValue("a101")
        val screen = open(a101) as ArticleDetailActivity
        waitFor { screen.text(R.id.detail_header_title) == a101.title }
        val page = screen.findViewById<WebView>(R.id.detail_webView)
        // Makes the next touch on the page report an image hit at this URL, as a WebView does for
        // a tapped img element.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.baseUrl() + "img/e67e22.png"))
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, 50f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one gallery dialog was added. The index 2 / 2 shows the
        // gallery opened on the tapped image, as the second of two.
        val gallery = screen.supportFragmentManager.fragments.filterIsInstance<ImageGalleryDialog>().single()
        assertEquals("2 / 2", gallery.dialog!!.findViewById<TextView>(R.id.gallery_index).text.toString())
    }

    @Test
    fun theArticleTextIsReadAloudByEitherFooterControl() {
        // Lets the shadow report Locale.CHINA as available when the screen checks the language
        // before speaking.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA)
        val a101 = items.getValue("a101")
        val screen = open(a101)
        waitFor { screen.text(R.id.detail_header_title) == a101.title }
        screen.findViewById<View>(R.id.detail_tts).performClick()
        val cloud = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The shadow engine never initialises on its own; calling onInit with SUCCESS releases the
        // text the screen queued.
        shadowOf(cloud).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("新区首批十二个重点项目今日同时开工。", shadowOf(cloud).lastSpokenText)

        // Android would start the service the tap binds; here the host hands in its binder
        val service = Robolectric.buildService(SystemTtsService::class.java).create()
        // Any bindService call for SystemTtsService now hands this binder to the screen's
        // ServiceConnection.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SystemTtsService::class.java), service.get().onBind(null))
        val system = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(system).onInitListener.onInit(TextToSpeech.SUCCESS)
        screen.findViewById<View>(R.id.detail_system_tts).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // This path synthesises to a file instead of speaking, so the file-synthesis text is what
        // gets compared.
        assertEquals("新区首批十二个重点项目今日同时开工。", shadowOf(system).lastSynthesizeToFileText)
        service.destroy()

        // an article without a text reads nothing and binds nothing
        val a102 = items.getValue("a102")
        val head = open(a102)
        waitFor { head.text(R.id.detail_header_title) == a102.title }
        head.findViewById<View>(R.id.detail_tts).performClick()
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        // With no text to read, the read-aloud control is not left selected.
        assertFalse(head.findViewById<View>(R.id.detail_tts).isSelected)
        head.findViewById<View>(R.id.detail_system_tts).performClick()
        // The one connection counted is the first screen's, so the second screen's tap added none.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
    }

    @Test
    fun aFailedDetailLoadShowsNotFoundAndRetries() {
        // x999 is a key the server does not have, so the detail fetch fails and the error panel
        // replaces the content.
        val screen = open(ListItemEntity().apply { key = "x999"; title = "没有这条" })
        waitFor { screen.findViewById<View>(R.id.text_error_detail) != null }
        assertEquals("加载失败", screen.text(R.id.text_error_detail))
        // Tapping the error panel removes it and shows progress before fetching again; the retry
        // fails the same way and the panel returns.
        screen.findViewById<View>(R.id.list_error).performClick()
        assertNull(screen.findViewById<View>(R.id.text_error_detail))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progress).visibility)
        waitFor { screen.findViewById<View>(R.id.text_error_detail) != null }
    }

    @Test
    fun likeAndCollectSaveAndRemoveTheItem() {
        val a101 = items.getValue("a101")
        val first = open(a101)
        waitFor { first.text(R.id.detail_header_title) == a101.title }
        // Each tap writes asynchronously, so the flag is awaited in the database rather than
        // asserted straight after the click.
        first.findViewById<View>(R.id.layout_detail_like).performClick()
        waitFor { row("a101")?.isLike == true }
        first.findViewById<View>(R.id.layout_detail_collection).performClick()
        waitFor { row("a101")?.isCollection == true }
        var counts = 0 to 0
        // Both counts are read in one offMain block and carried out as a pair.
        offMain { counts = db.listItemStore.countLikes() to db.listItemStore.countCollections() }
        assertEquals(1 to 1, counts)

        val again = open(a101)
        // A freshly opened screen reads the saved flags back, so both controls start selected.
        waitFor { again.findViewById<View>(R.id.detail_like).isSelected && again.text(R.id.detail_header_title) == a101.title }
        assertTrue(again.findViewById<View>(R.id.detail_collection).isSelected)
        again.findViewById<View>(R.id.layout_detail_collection).performClick()
        waitFor { row("a101")?.isCollection == false }
        // Removing the collection leaves the like in place on the same row.
        assertTrue(row("a101")!!.isLike)
        again.findViewById<View>(R.id.layout_detail_like).performClick()
        // Once neither flag is set, the row is deleted entirely, not just left with both flags
        // false.
        waitFor { row("a101") == null }
        offMain { counts = db.listItemStore.countLikes() to db.listItemStore.countCollections() }
        assertEquals(0 to 0, counts)
    }

    @Test
    fun linkLoadsItsWapUrl() {
        val l104 = items.getValue("l104")
        val screen = open(l104)
        assertTrue(screen is LinkDetailActivity)
        // The wait compares against the item's own wapurl; the next assertion pins that value to
        // the server's web/link1.html.
        waitFor { screen.web(R.id.detail_webView).lastLoadedUrl == l104.wapurl }
        assertEquals(server.baseUrl() + "web/link1.html", l104.wapurl)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_foot).visibility)
    }

    @Test
    fun specialsShowTheirSectionsAndOpenTheirItems() {
        val v1 = open(items.getValue("s107"))
        assertTrue(v1 is SpecialActivity)
        val list = v1.findViewById<RecyclerView>(R.id.detail_special_list)
        waitFor { list.adapter != null }
        // One leading row plus four item rows; row 2 is the second item, a102.
        assertEquals(1 + 4, list.adapter!!.itemCount)
        list.clickRow(2)
        assertEquals("a102" to "ArticleHeadDetailActivity", v1.opened())

        val v2 = open(items.getValue("s108"))
        assertTrue(v2 is SpecialV2Activity)
        val rows = v2.findViewById<RecyclerView>(R.id.special_v2_list)
        // 3 + 8 rows, awaited because the adapter fills in after the detail loads.
        waitFor { rows.adapter!!.itemCount == 3 + 8 }
        val tabs = v2.findViewById<TabLayout>(R.id.spacial_header_tablayout)
        assertEquals(3, tabs.tabCount)
        // The tab titles live in custom TextViews, not in the tabs' own text.
        assertEquals("影像", (tabs.getTabAt(1)!!.customView as TextView).text)
        rows.clickRow(1)
        assertEquals("a101" to "ArticleDetailActivity", v2.opened())

        // a double row rebound to an item without a right-hand entity shows no stale right cell
        val adapter = rows.adapter as ListAdapter
        // a102 gets l104 as its extra, which a double row shows in its right cell; this mutates
        // the cached entity in items.
        val pair = items.getValue("a102").also { it.extra = items.getValue("l104") }
        adapter.appendItems(listOf(pair, items.getValue("p103")).map { ListItem(it).apply { state = LayoutType.DOUBLEITEM } })
        // The two appended rows land at positions 11 and 12, after the 11 loaded ones. A single
        // holder is bound to both in turn to mimic recycling.
        val holder = adapter.createViewHolder(rows, adapter.getItemViewType(11))
        adapter.bindViewHolder(holder, 11)
        adapter.bindViewHolder(holder, 12)
        val right = holder.itemView.findViewById<View>(R.id.list_double_item_right)
        // Fails only if the right cell is still visible and still shows l104's title left over
        // from binding position 11.
        assertFalse(right.visibility == View.VISIBLE && right.findViewById<TextView>(R.id.list_double_item_title_right).text == "外链：市民服务指南")
    }

    @Test
    fun holidayShowsItsColoursAndLists() {
        val screen = open(items.getValue("h109"))
        assertTrue(screen is HolidayActivity)
        val list = screen.findViewById<RecyclerView>(R.id.holiday_list)
        waitFor { list.adapter != null }
        // toInt turns the unsigned hex literal into the signed ARGB Int that
        // ColorDrawable.getColor returns.
        assertEquals(0xFFC0392B.toInt(), (screen.findViewById<View>(R.id.home_actionbar).background as ColorDrawable).color)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.view_holiday_red).visibility)
        // banner row + three items (the title image row joins once it has downloaded)
        waitFor { list.adapter!!.itemCount == 1 + 3 + 1 }
        list.clickRow(2)
        assertEquals("a102" to "ArticleHeadDetailActivity", screen.opened())
    }

    @Test
    fun personShowsItsDetail() {
        val screen = open(items.getValue("r110"))
        assertTrue(screen is PersonActivity)
        // The person body goes through the same rewriting as an article, so it carries the
        // injected font, and zjwvideo markup does not survive.
        waitFor { screen.web(R.id.detail_webView).lastLoadDataWithBaseURL != null }
        val body = screen.web(R.id.detail_webView).lastLoadDataWithBaseURL.data
        assertTrue(body.contains("张华在社区卫生站工作了二十年") && body.contains("MyFont"))
        assertFalse(body.contains("zjwvideo"))
    }

    @Test
    fun publicInfoShowsItsContentOpensPersonInfoAndCachesForAnHour() {
        val screen = open(items.getValue("g111"))
        assertTrue(screen is PublicInfoActivity)
        val web = screen.web(R.id.info_webview)
        waitFor { web.lastLoadDataWithBaseURL?.data?.contains("领导机构") == true }
        val view = screen.findViewById<WebView>(R.id.info_webview)

        web.webViewClient.shouldOverrideUrlLoading(view, "zjw://r110")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val person = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.person_webview)
        val info = shadowOf(person)
        assertTrue(info.lastLoadDataWithBaseURL.data.contains("张华"))
        // Returning true means the dialog's WebView does not load the tel link; an activity is
        // started with that URI instead.
        assertTrue(info.webViewClient.shouldOverrideUrlLoading(person, "tel:12388"))
        assertEquals("tel:12388", shadowOf(app).nextStartedActivity.dataString)

        web.webViewClient.shouldOverrideUrlLoading(view, "xxgk://jg01")
        waitFor { web.lastLoadDataWithBaseURL.data.contains("负责新闻宣传工作") }
        offMain { assertNotNull(db.publicStore.findPublic("jg01")) }

        // Moves the entity's time 30 minutes back from its default value. The distinctive content
        // makes a cache hit show verbatim.
        val halfAnHourAgo = PublicEntity().apply { key = "jg01"; content = "缓存的机构职能"; time -= 30 * 60_000L }
        offMain { db.publicStore.savePublic(halfAnHourAgo) }
        web.webViewClient.shouldOverrideUrlLoading(view, "xxgk://jg01")
        waitFor { web.lastLoadDataWithBaseURL.data == "缓存的机构职能" }

        // Two hours old is more than an hour in whole hours: the page is fetched again.
        offMain { db.publicStore.savePublic(halfAnHourAgo.apply { time -= 91 * 60_000L }) }
        web.webViewClient.shouldOverrideUrlLoading(view, "xxgk://jg01")
        waitFor { web.lastLoadDataWithBaseURL.data.contains("负责新闻宣传工作") }

        // a page the server lacks shows nothing
        web.webViewClient.shouldOverrideUrlLoading(view, "xxgk://jg99")
        // The server has no jg99, so the page is reloaded with null data.
        waitFor { web.lastLoadDataWithBaseURL.data == null }
    }

    @Test
    fun publicInfoHandsPhoneAndMailLinksToOtherAppsWithoutLoadingThem() {
        // Started without an item key, as a bare screen.
        val screen = start(Intent(app, PublicInfoActivity::class.java))
        val view = screen.findViewById<WebView>(R.id.info_webview)
        val client = screen.web(R.id.info_webview).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:12388"))
        // The tel link is handed to another app, as the next started intent's data shows.
        assertEquals("tel:12388", shadowOf(screen).nextStartedActivity.dataString)
        // no app on the device takes the link: the tap does nothing
        shadowOf(app).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:info@newsportal.example"))
    }

    @Test
    fun aboutAndPrivacyLoadTheirPages() {
        val about = start(Intent(app, AboutActivity::class.java))
        // The about URL carries a query string after .html, so only the prefix is compared.
        assertTrue(about.web(R.id.detail_about_webview).lastLoadedUrl.startsWith(server.baseUrl() + "about/gywm.html?"))
        // a failed load shows the error panel over the page
        about.web(R.id.detail_about_webview).webViewClient.onReceivedError(about.findViewById(R.id.detail_about_webview), -2, "", "x")
        shadowOf(Looper.getMainLooper()).idle()
        // Expects the error panel to be the root's last child, laid out with a nonzero height so
        // it covers the page.
        assertTrue(about.findViewById<ViewGroup>(R.id.root).let { it.getChildAt(it.childCount - 1).height > 0 })
        about.findViewById<View>(R.id.list_error).performClick()
        // Tapping the panel reloads the same about page.
        assertTrue(about.web(R.id.detail_about_webview).lastLoadedUrl.startsWith(server.baseUrl() + "about/gywm.html?"))
        // The actionurl's host is replaced by the server's base URL while its about/yszc.html path
        // is kept.
        val privacy = start(Intent(app, PrivacyActivity::class.java).putExtra("actionurl", "http://m.news.example/about/yszc.html"))
        assertEquals(server.baseUrl() + "about/yszc.html", privacy.web(R.id.detail_about_webview).lastLoadedUrl)
    }

    @Test
    fun nightModeLoadsTheDarkPages() {
        // Night mode is written to ConfigPrefs before launching, so the screens read it at
        // creation; the about page switches to its _dark file.
        ConfigPrefs.setNightMode(app, true)
        val about = start(Intent(app, AboutActivity::class.java))
        assertTrue(about.web(R.id.detail_about_webview).lastLoadedUrl.startsWith(server.baseUrl() + "about/gywm_dark.html?"))
        // without a key the public-info page loads its default (night) page
        val info = start(Intent(app, PublicInfoActivity::class.java))
        waitFor { info.web(R.id.info_webview).lastLoadDataWithBaseURL?.data?.contains("background:#222") == true }
        // The info error layout stays hidden because the default page loaded.
        assertEquals(View.GONE, info.findViewById<View>(R.id.info_layout_error).visibility)
    }
}
