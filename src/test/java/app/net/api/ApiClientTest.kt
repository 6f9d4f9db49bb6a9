/*
 * Calls the ApiService from ApiClientHolder through the AppHost rule and checks tabs, category
 * pages, details and search. It also checks the failure for a page past the last one, signature
 * verification and the network-error result.
 */
package app.net.api

import android.app.Application
import com.beldanix.news.AppHost
import com.beldanix.news.source.entity.BaseReqData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.KeyPairGenerator
import java.util.Base64

/** The ApiService that ApiClientHolder builds, against the news server stand-in (news.server / news.publicKey). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    @get:Rule
    val host = AppHost()
    /**
     * A getter, so each use calls getInstance afresh instead of holding one instance.
     */
    private val api get() = ApiClientHolder.getInstance()

    @Test
    fun tabsCategoryPagesAndDetail() {
        val tabs = api.fetchTabs()
        assertTrue(tabs.isSuccess)
        assertEquals("要闻", tabs.data!!.cats!![0].name)
        assertEquals(listOf("a101", "a102", "p103"), api.fetchCategoryList(1, 1).data!!.map { it.key })
        // Page 2 of category 1 continues with the next three keys.
        assertEquals(listOf("l104", "v105", "u106"), api.fetchCategoryList(1, 2).data!!.map { it.key })
        val detail = api.fetchDetail("a101")
        assertTrue(detail.isSuccess)
        assertEquals("新区首批重点项目开工", detail.data!!.title)
        assertTrue(detail.data!!.content!!.contains("十二个重点项目"))
    }

    @Test
    fun searchAndThePagePastTheLast() {
        val url = "https://api.newsportal.example/searchnew.php"
        assertEquals(listOf("v105", "v201", "v202"), api.searchList(url, "视频", 1).data!!.map { it.key })
        // A search with no match still succeeds, with an empty list. A page past the last one, by
        // contrast, fails with code 0 and the no-more-data message.
        val none = api.searchList(url, "没有这个词", 1)
        assertTrue(none.isSuccess)
        assertTrue(none.data!!.isEmpty())
        val past = api.fetchCategoryList(1, 5)
        assertFalse(past.isSuccess)
        assertEquals(0, past.serverCode)
        assertEquals("没有更多数据！", past.message)
    }

    @Test
    fun answerSignedWithAnotherKeyAndNoNetwork() {
        // A freshly generated RSA key that did not sign the answers. Its encoded X.509 form, in
        // base64, replaces news.publicKey, so the tabs answer no longer passes verification.
        val other = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        System.setProperty("news.publicKey", Base64.getEncoder().encodeToString(other.public.encoded))
        assertFalse(api.fetchTabs().isSuccess)
        System.setProperty("news.server", "http://nonexistent.invalid/")
        // With an unreachable server, the result carries code 500 and the network error message.
        val down = api.fetchTabs()
        assertFalse(down.isSuccess)
        assertEquals(500, down.serverCode)
        assertEquals("网络错误！请稍后重试！", down.message)
    }

    @Test
    fun anEnvelopeWithNullSignOrDataFailsItsCheck() {
        // check fails for an envelope whose sign and data are both null.
        assertFalse(Gson().fromJson("""{"code":0,"sign":null,"data":null,"page":2}""", BaseReqData::class.java).check())
    }
}
