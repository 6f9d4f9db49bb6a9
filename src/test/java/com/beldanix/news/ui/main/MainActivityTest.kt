/*
 * Drives the main screen through one long scenario on a single activity started through the
 * AppHost rule: the holiday styling, the update dialog and its download, the search shortcut,
 * switching between bottom tabs and the two-press exit. Each step works on the state the previous
 * one left behind, so the order matters. The back-press checks must come last, because the final
 * press ends the process.
 */
package com.beldanix.news.ui.main

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.Process
import android.view.View
import app.settings.CenterFragment
import com.beldanix.news.AppHost
import com.beldanix.news.R
import com.beldanix.news.ui.search.SearchActivity
import com.beldanix.news.visibleTexts
import home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val host = AppHost()

    @Test
    fun bottomTabsSearchUpdateDialogHolidayStyleAndBackTwice() {
        val main = host.startToMain<MainActivity>()
        // These are the four fragment tags the tab loop looks at. Only fragments carrying one of
        // these tags are counted, so other fragments held by the manager cannot upset the
        // single-visible check.
        val tags = listOf("home", "submit", "pager", "center")

        // The server's holiday style: gradient bottom bar, holiday action bar, no divider lines.
        assertTrue(main.findViewById<View>(R.id.main_bottom_radios).background is GradientDrawable)
        // The check is for INVISIBLE exactly, so a divider set to GONE would fail it.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.bottom_menu_line_0).visibility)
        assertEquals(Color.parseColor("#c0392b"), (main.findViewById<View>(R.id.home_actionbar).background as ColorDrawable).color)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.home_title_logo_left).visibility)

        // The server's version 1.1.0 is newer than 1.0.0: confirming downloads it.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(visibleTexts(dialog.window!!.decorView).contains("发现新版本 1.1.0"))
        dialog.findViewById<View>(R.id.update_confirm).performClick()
        // The downloaded file is looked for in the external cache directory, or in the internal
        // one when that is null. Waiting for any non-zero length shows only that writing began,
        // not that the file is complete.
        val apk = File(main.externalCacheDir ?: main.cacheDir, "zjw.apk")
        host.idleUntil { apk.length() > 0 }

        main.findViewById<View>(R.id.home_title_search).performClick()
        // nextStarted hands back the intent of the next started activity, so only its target class
        // is checked here.
        assertEquals(SearchActivity::class.java.name, host.nextStarted().component!!.className)

        // Center is visited twice, once from home and once after pager, so a fragment that was
        // shown and then hidden must come back. The loop ends on home, which leaves the search
        // icon visible again.
        for ((tab, tag) in listOf(R.id.menu_bottom_center to "center", R.id.menu_bottom_submit to "submit",
                R.id.menu_bottom_pager to "pager", R.id.menu_bottom_center to "center", R.id.menu_bottom_home to "home")) {
            main.findViewById<View>(tab).performClick()
            // This lets the fragment transactions caused by the click run before the fragment
            // manager is read.
            host.settle(100)
            // Exactly one tagged fragment may be visible after each click. Hidden fragments stay
            // in the manager, which is why findFragmentByTag below still finds both center and
            // home.
            val shown = main.supportFragmentManager.fragments.filter { it.tag in tags && it.isVisible }.map { it.tag }
            assertEquals(listOf(tag), shown)
            // The search icon is visible only while the home tab is showing.
            assertEquals(tag == "home", main.findViewById<View>(R.id.home_title_search).visibility == View.VISIBLE)
        }
        assertTrue(main.supportFragmentManager.findFragmentByTag("center") is CenterFragment)
        assertTrue(main.supportFragmentManager.findFragmentByTag("home") is HomeFragment)

        // The first press only shows the toast; the process stays alive.
        main.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        // Three seconds pass, so the next press counts as a new first press and must not kill the
        // process. Only the press right after it does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        main.onBackPressed()
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        main.onBackPressed()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
