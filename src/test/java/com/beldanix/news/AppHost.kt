/*
 * Supplies a JUnit rule that gives each app-level Robolectric test a fresh database, cleared
 * singletons and holiday style. Unless the news.server property is already set, it also starts a
 * NewsServer of its own and puts that server's URL and public key into system properties for the
 * app to read. Tests then drive the app through the rule: launch builds activities from intents,
 * nextStarted waits on the main looper for the app's next startActivity, and startToMain chains
 * the launcher and the splash into the tabbed main screen.
 */
package com.beldanix.news

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import app.glide.ConfigPrefs
import app.store.TempCache
import app.theme.ThemeManager
import com.beldanix.news.source.local.resetNewsDatabase
import newsstub.NewsServer
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import viewmodel.factory.ViewModelFactory
import java.io.File
import java.time.Duration

/**
 * The host's part for tests that run the app: the news server stand-in (started here unless
 * news.server is given), a clean app state, the main looper run, and started activities launched.
 */
open class AppHost : ExternalResource() {
    var server: NewsServer? = null
    /**
     * True only when before started the server, so after stops it and clears the properties only
     * in that case; a server given from outside is left running.
     */
    private var ownServer = false
    val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    override fun before() {
        resetNewsDatabase()
        // Clears the static mFactory so that no instance kept from an earlier test stays in it.
        ViewModelFactory::class.java.getDeclaredField("mFactory").apply { isAccessible = true }.set(null, null)
        TempCache.remove("apk_version")
        // a fresh holiday LiveData: earlier tests' screens observe the old one, and a post dropped at a test's end holds back every later one
        ThemeManager::class.java.getDeclaredField("styleLive").apply { isAccessible = true }.set(ThemeManager.instance, MutableLiveData<Any?>())
        ThemeManager.instance.setHolidayStyle(null)
        if (System.getProperty("news.server") == null) {
            server = NewsServer.start(0)
            ownServer = true
            System.setProperty("news.server", server!!.baseUrl())
            System.setProperty("news.publicKey", File("stubs/news-data/public.key").readText().trim())
        }
    }

    override fun after() {
        if (ownServer) {
            server?.stop()
            System.clearProperty("news.server")
            System.clearProperty("news.publicKey")
        }
        resetNewsDatabase()
    }

    /** Runs the main looper (its clock in small steps) until [done] holds. */
    fun idleUntil(timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // The deadline is checked before each step, so a condition that never holds fails
            // after about timeoutMs; the 20 ms looper step and the 10 ms sleep give other threads
            // time to post.
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for a while (images arriving, delayed posts). */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        // The extra second of timeout keeps idleUntil from failing before the wall clock passes
        // end; for example, settle(1500) waits 1.5 s under a 2.5 s limit.
        idleUntil(ms + 1000) { System.currentTimeMillis() > end }
    }

    fun launcherIntent(): Intent {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        return main.setClassName(info.packageName, info.name)
    }

    /** Waits for the next activity the app starts and takes it off the host's list. */
    fun nextStarted(timeoutMs: Long = 20000): Intent {
        // Only peeks while waiting, so the intent stays queued until nextStartedActivity takes it
        // off.
        idleUntil(timeoutMs) { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Creates, starts and resumes the activity an intent names (or resolves to), as Android would. */
    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Launcher → (consent already given) splash → the main screen with its tabs. */
    fun <T : Activity> startToMain(): T {
        // Consent is stored before the launch, so the consent dialog does not stop the flow.
        ConfigPrefs.setPrivacyAgreed(app)
        launch<Activity>(launcherIntent())
        val main = launch<T>(nextStarted())
        // A tab count above zero is taken as the main screen being loaded, under the default 20 s
        // limit.
        idleUntil { main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.home_tab_layout).tabCount > 0 }
        return main
    }
}

/** The texts of the shown TextViews under [view], in layout order. */
fun visibleTexts(view: View): List<String> = when {
    // isShown also looks at ancestors, so everything under a hidden group is skipped.
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    // Blank texts are dropped, so they never count toward the callers' size checks.
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}
