package com.beldanix.news.media

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.player.ConnectivityHolder
import app.player.MediaSourceFactory
import androidx.test.core.app.ApplicationProvider
import com.beldanix.news.source.entity.ListItemEntity
import com.beldanix.news.source.local.resetNewsDatabase
import newsstub.NewsServer
import viewmodel.factory.ViewModelFactory
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.time.Duration

/** The stand-in news server, fresh app-wide singletons and a playable MediaPlayer for each media test. */
class MediaTestSupport {
    lateinit var server: NewsServer
    val app: Context get() = ApplicationProvider.getApplicationContext()

    fun start() {
        server = NewsServer.start(0)
        System.setProperty("news.server", server.baseUrl())
        System.setProperty("news.publicKey", File("stubs/news-data/public.key").readText().trim())
        // process-wide holders keep the first test's context and database
        for ((holder, field) in listOf(ConnectivityHolder::class.java to "instance", MediaSourceFactory::class.java to "instance", ViewModelFactory::class.java to "mFactory")) {
            holder.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    fun stop() {
        server.stop()
        System.clearProperty("news.server")
        System.clearProperty("news.publicKey")
        resetNewsDatabase()
    }

    fun intent(cls: Class<*>, key: String, model: String): Intent =
        Intent(app, cls).putExtra("detail_key", ListItemEntity().also { it.key = key; it.model = model })

    /** Wi-Fi or mobile data, told to the app as the system does (CONNECTIVITY_CHANGE). */
    fun network(type: Int) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        idle()
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (work on other threads and the server included). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(50)
            Thread.sleep(20)
        }
    }
}

fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
