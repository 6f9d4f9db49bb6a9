/*
 * Adds PagerFragment to a bare FragmentActivity and checks its WebView: it starts at the server's
 * epaper path with mixed content refused, loads an http link from that page in place, and hands a
 * mailto link to another app as an ACTION_VIEW intent.
 */
package pager

import android.app.Application
import android.content.Intent
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.beldanix.news.AppHost
import com.beldanix.news.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** The e-paper tab against the news server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagerFragmentTest {
    @get:Rule
    val host = AppHost()
    private val server get() = host.server!!

    @Test
    fun loadsThePaperAndOpensItsLinks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PagerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.view!!.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(webView)
        assertEquals(server.baseUrl() + "epaper/", shadow.lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)

        // The page is fetched over HTTP directly because Robolectric's WebView fetches nothing;
        // its links are picked out by regex.
        val page = URL(shadow.lastLoadedUrl).readText()
        val next = Regex("href=\"(http[^\"]+)\"").find(page)!!.groupValues[1]
        // true means the client handled the link itself; the next assert shows it did so by
        // loading the link into the same WebView.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, next))
        assertEquals(next, shadow.lastLoadedUrl)
        assertTrue(URL(next).readText().contains("第二版"))

        val mail = Regex("href=\"(mailto:[^\"]+)\"").find(page)!!.groupValues[1]
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, mail))
        // mailto is not loaded; the client starts an activity instead, read back from the
        // activity's shadow.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(mail, started.dataString)
    }
}
