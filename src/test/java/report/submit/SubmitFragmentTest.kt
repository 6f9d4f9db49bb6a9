/*
 * Drives SubmitFragment's WebView form from the page's side: js() calls the "zjw" bridge by
 * reflection as the report page would, the activity shadow answers picker and permission requests,
 * and the fragment's replies are read back as the javascript: URL it last loaded. Tests cover
 * uploading only the kept attachment, permission refusal and grant, size, type and count checks,
 * non-http links and load errors.
 */
package report.submit

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.beldanix.news.AppHost
import com.beldanix.news.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URL

/** The report tab's form against the news server stand-in: picking, checking and uploading attachments, links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubmitFragmentTest {
    @get:Rule
    val host = AppHost()
    private val server get() = host.server!!
    private lateinit var activity: FragmentActivity
    /**
     * JUnit makes a new instance for each test, so every test gets its own fragment, added by
     * start.
     */
    private val fragment = SubmitFragment()
    private val webView get() = fragment.view!!.findViewById<WebView>(R.id.webView)
    /**
     * The URL last passed to loadUrl: the form page, or the javascript: reply the fragment sends
     * to the page.
     */
    private val lastUrl get() = shadowOf(webView).lastLoadedUrl

    @Before
    fun start() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** Calls the page's bridge "zjw" as the report page does. */
    private fun js(name: String, vararg args: Any) {
        val bridge = shadowOf(webView).getJavascriptInterface("zjw")
        // The method is found by name alone, first match, so args must fit that method's parameter
        // types; making it accessible lets the call work on a non-public bridge class.
        bridge.javaClass.methods.first { it.name == name }.apply { isAccessible = true }.invoke(bridge, *args)
    }

    /** The page asks for a file (at most max files of mb MB), the picker returns uri; the last URL the page got. */
    private fun attach(uri: Uri, max: Int = 3, mb: Int = 5): String {
        js("startPicture", max, mb)
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        return lastUrl
    }

    /**
     * Writes size zero bytes into the cache dir, so a test sets an attachment's name and size.
     */
    private fun file(name: String, size: Int) = Uri.fromFile(File(activity.cacheDir, name).apply { writeBytes(ByteArray(size)) })

    @Test
    fun formUploadsKeptAttachmentsWithReportIdThenShowsResult() {
        assertEquals(server.baseUrl(), lastUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // The served page calls zjw.startPicture itself, so js() uses the same bridge name and
        // method as the page.
        assertTrue(URL(lastUrl).readText().contains("zjw.startPicture("))
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE)
        val photo = Uri.parse("content://media.test/photo.jpg")
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(300)))

        // Each accepted attachment is reported back to the page: the image as imagePreview with a
        // data: URL, the video as videoAttachment with its file name, the two leading numbers
        // going from 1,1 to 2,2.
        assertTrue(attach(photo).startsWith("javascript:imagePreview(1,1,\"data:image"))
        assertEquals("javascript:videoAttachment(2,2,\"clip.mp4\")", attach(file("clip.mp4", 200)))
        js("deletePicture")
        // After one deletePicture, the server records a single upload, tied to the id "r7" passed
        // to submit.
        js("submit", "r7")

        assertEquals(listOf("r7:1"), server.uploads())
        // The result page is loaded only once the main looper's queued work runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(server.baseUrl() + "reportResult.html", lastUrl)
    }

    @Test
    fun storagePermissionRefusedShowsMessageGrantedOpensPicker() {
        // Denied and then granted on the same fragment, so the second pass shows a refusal does
        // not stop the next startPicture from asking again.
        for (result in intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED)) {
            js("startPicture", 3, 5)
            val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
            assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE), asked)
            // The system's permission dialog answers.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
            // A refusal shows the message dialog and queues no picker; a grant leaves the picker
            // request for the check after the loop.
            if (result == PERMISSION_DENIED) {
                assertEquals("读取文件权限被拒绝，如果想使用该功能需要手动去开启读取文件权限！",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
                assertNull(shadowOf(activity).peekNextStartedActivityForResult())
            }
        }
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun attachmentsAreCheckedForSizeTypeAndCount() {
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE)
        // With mb 1, a file one byte over 1024 × 1024 bytes is refused; the reply is the fixed
        // message built by JsCallBuilder.message.
        assertEquals(JsCallBuilder.message("所上传附件过大，应小于5M"), attach(file("big.jpg", 1024 * 1024 + 1), 1, 1))
        assertEquals(JsCallBuilder.message("请上传图片或视频！"), attach(file("notes.txt", 10), 1, 1))
        // With max 1 the small image is accepted as 1,1, so the refused files before it were not
        // counted; the next image is then over the count.
        assertTrue(attach(file("small.png", 10), 1, 1).startsWith("javascript:imagePreview(1,1,"))
        assertEquals(JsCallBuilder.message("不能超过1个附件"), attach(file("more.png", 10), 1, 1))
    }

    @Test
    fun nonHttpLinkStartsItsIntentAndAFailedPageOffersRetry() {
        val client = shadowOf(webView).webViewClient
        // A tel: link is not loaded; the client returns true and starts an activity with that uri
        // as data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:12388"))
        assertEquals(Uri.parse("tel:12388"), shadowOf(activity).nextStartedActivity.data)

        client.onReceivedError(webView, -2, "down", server.baseUrl())
        val error = fragment.view!!.findViewById<View>(R.id.submit_layout_error)
        assertEquals(View.VISIBLE, error.visibility)
        // The retry view hides the error layout and loads the form page again.
        fragment.view!!.findViewById<View>(R.id.list_error).performClick()
        assertEquals(View.GONE, error.visibility)
        assertEquals(server.baseUrl(), lastUrl)
    }
}
