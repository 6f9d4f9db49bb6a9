/*
 * Checks the DeviceInfo singleton against Robolectric's shadowed system services. The areas
 * covered are build and OS values, locale and time zone, screen metrics, storage, package data,
 * settings and the keyboard, network type, the derived device id, and the reads that fall back to
 * defaults. Before each test the static instance is cleared by reflection and rebuilt for that
 * test's application. Each test sets shadow state before reading a property, so the read reflects
 * the values just set.
 */
package com.mob.tools.apps

import android.app.Application
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceInfoTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var info: DeviceInfo

    /**
     * This gives the lower-case hex form of a digest, two digits per byte, and is used to build
     * the expected MD5 and SHA-1 values.
     */
    private fun hex(algorithm: String, bytes: ByteArray) =
        MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) }

    @Before
    fun freshInstance() {
        // The singleton outlives Robolectric's per-test application; start each test with this one.
        DeviceInfo::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        info = DeviceInfo.getInstance(app)
    }

    @Test
    fun oneInstanceAnswersBuildAndOs() {
        // A second call, even with a different context, returns the same object.
        assertSame(info, DeviceInfo.getInstance(app.baseContext))
        // The model string has spaces at both ends, and model returns it trimmed.
        ShadowBuild.setModel(" Pixel 9 ")
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setVersionRelease("15")
        assertEquals("Pixel 9", info.model)
        assertEquals("Acme", info.manufacturer)
        assertEquals("15", info.osVersion)
        assertEquals(35, info.apiLevel)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun localeAndTimeZone() {
        val zone = TimeZone.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
            assertEquals("de", info.language2)
            assertEquals("DE", info.country2)
            assertEquals("fr", info.configLanguage)
            assertEquals("Asia/Shanghai", info.timeZoneId)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    fun screenAndTablet() {
        // At mdpi, 160 dpi makes pixels equal dp, so the size is 800x1280. The diagonal is
        // sqrt(800² + 1280²) / 160, which is about 1509.4 / 160 ≈ 9.43 inches.
        assertEquals("800x1280", info.screenSizeText)
        assertEquals(160, info.screenPpi)
        assertEquals(Math.hypot(800.0, 1280.0) / 160, info.screenInch, 0.01)
        // The xlarge qualifier makes isTablet true.
        assertTrue(info.isTablet)
    }

    @Test
    fun storagePathAndSizes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // With external storage mounted, storagePath is the app's external files directory.
        assertEquals(app.getExternalFilesDir(null)!!.absolutePath, info.storagePath)
        // The arguments are total, free and available blocks. The expected value takes 4096 bytes
        // per block, so 400 available blocks give 1,638,400 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 400)
        // The volume keys are hidden strings, so both volumes land under one (null) key; the data
        // directory, read last, fills it.
        assertEquals(400L * 4096, info.storageStats.values.single()["available"])
    }

    @Test
    fun ownPackageVersionAndSignature() {
        val sig = Signature("30820102a003")
        // The signature is set on the shadow's package info before the first read, so signatureMd5
        // hashes these bytes.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(sig)
        assertEquals("com.beldanix.news", info.packageName)
        assertEquals("News", info.appName)
        assertEquals(1, info.appVersionCode)
        assertEquals("1.0.0", info.appVersionName)
        // The expected value is the MD5 of the same signature bytes, in hex.
        assertEquals(hex("MD5", sig.toByteArray()), info.signatureMd5)
        assertTrue(info.isPackageAvailable(app.packageName))
        assertFalse(info.isPackageAvailable("no.such.pkg"))
    }

    @Test
    fun inputMethodAndSettings() {
        val cr = app.contentResolver
        Settings.Secure.putInt(cr, Settings.Secure.ADB_ENABLED, 1)
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 120)
        // Turning ADB on does not make isDevelopmentEnabled true, so the two settings are read
        // separately.
        assertTrue(info.isAdbEnabled)
        assertFalse(info.isDevelopmentEnabled)
        assertEquals(120, info.screenBrightness)

        val imm = app.getSystemService(InputMethodManager::class.java)
        val view = View(app)
        imm.showSoftInput(view, 0)
        assertTrue(shadowOf(imm).isSoftInputVisible)
        // hideKeyboard closes the soft input that showSoftInput opened for the same view.
        info.hideKeyboard(view)
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun networkState() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkOperator("46001")
        // An active Wi-Fi network gives "wifi", and the connected flag appears in the networkInfo
        // map.
        assertEquals("wifi", info.networkType)
        assertEquals(true, info.networkInfo["connected"])
        assertEquals("46001", info.networkOperator)

        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        // A mobile network with the LTE subtype maps to "4g", while networkTypeCode returns the
        // raw subtype.
        assertEquals("4g", info.networkType)
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, info.networkTypeCode)
    }

    @Test
    fun deviceIdFromSeed() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        // No per-device id may be collected, so the id is SHA-1 of "null:null:" and the seed.
        assertEquals(hex("SHA-1", "null:null:a1b2".toByteArray()), info.deviceId)
        // deviceKey joins the seed, the API level, the manufacturer, -1 and the screen size text,
        // separated by bars.
        assertEquals("a1b2|35|${Build.MANUFACTURER}|-1|${info.screenSizeText}", info.deviceKey)
        // Only its presence is checked, not its value.
        assertFalse(info.deviceSignature.isNullOrEmpty())
    }

    @Test
    fun hiddenStringMethodsEndInTheirOwnErrorPath() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Ime")
        // Each of these reads gives its fallback: null, false, -1, "-1" or an empty collection.
        assertNull(info.defaultInputMethod)
        assertNull(info.cpuInfo)
        assertFalse(info.isQemuEnabled)
        assertEquals("-1", info.androidDeviceId)
        assertTrue(info.memoryInfo.isEmpty())
        assertEquals(-1, info.signalLevel)
        assertNull(info.cellInfoList)
        assertTrue(info.installedApps.isEmpty())
        assertEquals(-1, info.autoTimeSetting)
        assertFalse(info.isProxyEnabled)
    }
}
