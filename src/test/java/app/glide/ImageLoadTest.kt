/*
 * Loads images end to end through the app's Glide wrappers against an in-process HTTP server. It
 * loads into an ImageView, into an ImageTarget that decodes a downloaded file, and through
 * ImageSaver into the cache and the Pictures folder. Glide works on its own threads, so idleUntil
 * keeps running the main looper until a result appears.
 */
package app.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import app.image.ImageTarget
import com.beldanix.news.source.local.offMain
import com.bumptech.glide.Glide
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Images served by a local HTTP server: /a.png (a 20x10 PNG), /bad.png (not an image), anything else 404. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageLoadTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Encodes a blank 20x10 RGB image as PNG bytes; these are served and later compared against
     * what was saved.
     */
    private val png = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()
    /**
     * Port 0 lets the system choose a free port on the loopback interface, and url reads it back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = mapOf("/a.png" to png, "/bad.png" to "not a png".toByteArray())[ex.requestURI.path]
            // A length of -1 sends the headers with no body, which is what the 404 uses.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        start()
    }
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @After
    fun tearDown() {
        // Glide is a process-wide singleton, so it is torn down between tests along with the
        // server.
        Glide.tearDown()
        server.stop(0)
    }

    private fun idleUntil(done: () -> Boolean) {
        // Gives up after ten seconds and fails with timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep lets Glide's background threads make progress between looper runs.
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun loadsUrlIntoImageViewWithAppPlaceholder() {
        // Fixed layout params give Glide a target size without a layout pass.
        val view = ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(20, 10) }
        RequestManagers.getRequestManager(view).load(url("/a.png")).into(view)
        // LocalGlideModule's default placeholder shows while loading.
        assertTrue(view.drawable is GradientDrawable)
        idleUntil { view.drawable is BitmapDrawable }
        assertEquals(20, (view.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun downloadsFileAndDecodesItInImageTarget() {
        var ready: Bitmap? = null
        // loadFile fetches the raw file; ImageTarget decodes it at 20x10 and hands over the
        // bitmap.
        RequestManagers.getRequestManager(context).loadFile(url("/a.png"))
            .into(object : ImageTarget(20, 10) {
                override fun onBitmapReady(bitmap: Bitmap) { ready = bitmap }
            })
        idleUntil { ready != null }
        assertEquals(20, ready!!.width)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy decoder makes a bitmap of anything
    fun undecodableFileGivesNoBitmapAndNoCrash() {
        var ready: Bitmap? = null
        val target = object : ImageTarget(20, 10) {
            override fun onBitmapReady(bitmap: Bitmap) { ready = bitmap }
        }
        RequestManagers.getRequestManager(context).loadFile(url("/bad.png")).into(target)
        // The request completes without calling onBitmapReady, and the failure does not throw.
        idleUntil { target.request?.isComplete == true }
        assertNull(ready)
    }

    @Test
    fun downloadsSplashImageIntoCache() = offMain {
        // Saves into a zjw folder under the cache directory with the exact served bytes; a 404
        // gives null.
        val file = ImageSaver().downloadToCache(url("/a.png"), context, "png")!!
        assertEquals(File(context.cacheDir, "zjw"), file.parentFile)
        assertArrayEquals(png, file.readBytes())
        assertNull(ImageSaver().downloadToCache(url("/gone.png"), context, "png"))
    }

    @Test
    fun savesImageToPicturesAndReportsResult() {
        fun save(path: String): Boolean {
            val latch = CountDownLatch(1)
            var result = false
            // The callback reports success as a Boolean, and the latch waits up to ten seconds for
            // it.
            ImageSaver().downloadToPictures(url(path), context, "png") { result = it; latch.countDown() }
            assertTrue(latch.await(10, TimeUnit.SECONDS))
            return result
        }
        assertTrue(save("/a.png"))
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zjw")
        // One file lands in a zjw folder under the public Pictures directory, holding the served
        // bytes; a 404 reports false.
        assertArrayEquals(png, dir.listFiles()!!.single().readBytes())
        assertFalse(save("/gone.png"))
    }
}
