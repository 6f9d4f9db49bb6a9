/*
 * Extends AppHost for media screens. Its before also clears the static instance fields of
 * ConnectivityHolder and MediaSourceFactory, and it makes every shadow MediaPlayer report the same
 * playable media. intent builds a detail intent carrying a ListItemEntity, and network fakes a
 * connected network, broadcasts the change and then runs the main looper.
 */
package com.beldanix.news.media

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import app.player.ConnectivityHolder
import app.player.MediaSourceFactory
import com.beldanix.news.AppHost
import com.beldanix.news.source.entity.ListItemEntity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** AppHost with fresh media holders and a playable MediaPlayer for each media test. */
class MediaTestSupport : AppHost() {
    override fun before() {
        super.before()
        // process-wide holders keep the first test's context
        for (holder in listOf(ConnectivityHolder::class.java, MediaSourceFactory::class.java)) {
            holder.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // MediaInfo(60_000, 0) gives every data source a 60 000 ms duration and a preparation
        // delay of 0 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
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

    /**
     * With the default of 0 ms, only tasks that are already due run, and the looper clock does not
     * move.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
