/*
 * Covers small app helpers under Robolectric: storage directory setup, timestamp and text
 * utilities, and installed-package checks. It also covers the accelerometer-driven orientation
 * monitor, cache size and clearing, and the class-keyed load path cache. Each test sets up its own
 * files, packages or sensor through Robolectric shadows.
 */
package app.glide

import android.content.Context
import android.content.pm.PackageInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.core.util.Pools
import androidx.test.core.app.ApplicationProvider
import app.engine.LoadPathCache
import com.bumptech.glide.load.engine.DecodePath
import com.bumptech.glide.load.engine.LoadPath
import com.bumptech.glide.load.resource.transcode.UnitTranscoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HelpersTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun storageDirs() {
        // Emulated external storage lets getExternalFilesDir return a usable directory.
        ShadowEnvironment.setIsExternalStorageEmulated(true)
        StorageDirs.init(context)
        val root = context.getExternalFilesDir("files")!!
        // init creates each of these under the files directory, nested ones included.
        listOf("package", "web/css", "web/js", "web/files", "media/image", "media/video")
            .forEach { assertTrue(it, File(root, it).isDirectory) }
    }

    @Test
    fun textHelpers() {
        val zone = TimeZone.getDefault()
        // The expected strings hold in UTC, so the default zone is pinned here and restored in
        // finally, leaving other tests unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("2023-11-14", TimeUtil.formatTimestamp("1700000000"))
            // The same instant given in milliseconds formats to the same day, and passing false
            // adds hours and minutes. Unparsable input gives an empty string.
            assertEquals("2023-11-14 22:13", TimeUtil.formatTimestamp("1700000000000", false))
            assertEquals("", TimeUtil.formatTimestamp("x"))
        } finally {
            TimeZone.setDefault(zone)
        }
        // Letters, digits, Chinese characters and an inner space pass. A plus sign fails, and so
        // does a string of only spaces.
        assertTrue(TimeUtil.isAlphanumeric("5G 新闻"))
        assertFalse(TimeUtil.isAlphanumeric("5G+"))
        assertFalse(TimeUtil.isAlphanumeric("  "))
        // Splits into chunks of three with a shorter last chunk; input shorter than one chunk
        // comes back whole.
        assertEquals(listOf("abc", "def", "g"), StringChunker.splitByLength(3, "abcdefg"))
        assertEquals(listOf("ab"), StringChunker.splitByLength(3, "ab"))
    }

    @Test
    fun installedApps() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // Only the installed package is reported; qqPackage was never installed.
        assertTrue(InstalledApps.isPackageInstalled(context, InstalledApps.wechatPackage))
        assertFalse(InstalledApps.isPackageInstalled(context, InstalledApps.qqPackage))
    }

    @Test
    fun orientationFromSensorAngle() {
        val manager = context.getSystemService(SensorManager::class.java)
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(manager).addSensor(sensor)
        val seen = mutableListOf<OrientationMonitor.Orientation>()
        // start registers for accelerometer events; nothing is reported before the first tilt
        // settles.
        OrientationMonitor(context) { seen += it }.start()
        fun tilt(x: Float, y: Float) = shadowOf(manager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(x, y, 0f)).build())
        // Idling the looper for 300 ms lets a pending orientation settle and be reported.
        fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        tilt(-9.8f, 0f) // 90°: left side up
        settle()
        tilt(9.8f, 0f) // 270°: right side up, but upright again within 300 ms
        tilt(0f, 9.8f)
        settle()
        tilt(9.8f, 0f)
        settle()
        // The brief 270° tilt, overridden by upright before it settled, is never reported, so
        // Portrait follows directly after ReverseLandscape.
        assertEquals(listOf(OrientationMonitor.Orientation.ReverseLandscape, OrientationMonitor.Orientation.Portrait,
            OrientationMonitor.Orientation.Landscape), seen)
    }

    @Test
    fun cacheSizeAndClear() {
        File(context.cacheDir, "a").mkdirs()
        File(context.cacheDir, "a/b.bin").writeBytes(ByteArray(1024))
        File(context.cacheDir, "c.bin").writeBytes(ByteArray(512))
        // 1024 bytes in a subfolder plus 512 at the top make 1536 bytes, shown as 1.50KB, so
        // nested files are counted.
        assertEquals("1.50KB", CacheManager.getCacheSize(context))
        CacheManager.clearCache(context)
        // Clearing removes subfolders too, not just files.
        assertFalse(File(context.cacheDir, "a").exists())
        assertEquals("0KB", CacheManager.getCacheSize(context))
    }

    @Test
    fun transcoderCacheByClassTriple() {
        val cache = LoadPathCache()
        val path = LoadPath(String::class.java, String::class.java, String::class.java,
            listOf(DecodePath(String::class.java, String::class.java, String::class.java, emptyList(),
                UnitTranscoder<String>(), Pools.SimplePool(1))), Pools.SimplePool(1))
        assertNull(cache.getLoadPath(String::class.java, String::class.java, String::class.java))
        cache.putLoadPath(String::class.java, String::class.java, String::class.java, path)
        // A null path is stored as a marker that isEmptyPath recognises. This differs from a key
        // never stored, which returns null.
        cache.putLoadPath(Int::class.java, String::class.java, String::class.java, null)
        assertSame(path, cache.getLoadPath(String::class.java, String::class.java, String::class.java))
        assertTrue(cache.isEmptyPath(cache.getLoadPath(Int::class.java, String::class.java, String::class.java)))
        // A triple never stored returns null, even one built from the same classes in another
        // order.
        assertNull(cache.getLoadPath(String::class.java, Int::class.java, String::class.java))
    }
}
