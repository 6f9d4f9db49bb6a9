/*
 * Plays an audio item through its detail screen under the MediaTestSupport rule. The rule supplies
 * the launch intent, the network type and clock-advancing idle helpers. The test follows the
 * duration label from zero to the loaded length and drives the ExoPlayer through the screen's play
 * and pause controls. It then stops and restarts the activity to check that the position and play
 * state survive.
 */
package com.beldanix.news.ui.detail.audio

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.beldanix.news.R
import com.beldanix.news.media.MediaTestSupport
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioDetailActivityTest {
    @get:Rule
    val media = MediaTestSupport()

    @Test
    fun playsWithDurationAndPositionPausesAndResumes() {
        val controller = Robolectric.buildActivity(AudioDetailActivity::class.java,
            media.intent(AudioDetailActivity::class.java, "u106", "audio")).setup()
        val activity = controller.get()
        // The network type is set after setup but before the first play tap.
        media.network(ConnectivityManager.TYPE_WIFI)
        val duration = activity.findViewById<TextView>(R.id.exo_duration)
        // the item gives no audioPlayTime: the duration starts at zero
        media.idleUntil { duration.text.toString() == "-00:00" }
        assertEquals("音频：早间新闻播报", activity.findViewById<TextView>(R.id.detail_header_title).text.toString())

        val playFirst = activity.findViewById<View>(R.id.exo_play_first)
        playFirst.performClick()
        assertEquals(View.GONE, playFirst.visibility)
        val player = activity.findViewById<PlayerView>(R.id.player_view).player!!
        media.idleUntil { player.playbackState == Player.STATE_READY }
        // Once the player is ready, the label shows the media's real length instead of zero.
        assertEquals("01:00", duration.text.toString())
        // idle(5_000) advances the clock five seconds, so playback should be at least 5000 ms in.
        media.idle(5_000)
        assertTrue(player.currentPosition >= 5_000)

        activity.findViewById<View>(R.id.exo_pause).performClick()
        assertFalse(player.playWhenReady)
        activity.findViewById<View>(R.id.exo_play).performClick()
        assertTrue(player.playWhenReady)

        // leaving the screen keeps the place; coming back plays on from it
        controller.pause().stop()
        controller.restart().resume()
        // The player is read from the PlayerView again, since the screen may attach a new instance
        // on return.
        val again = activity.findViewById<PlayerView>(R.id.player_view).player!!
        media.idleUntil { again.playbackState == Player.STATE_READY }
        assertTrue(again.playWhenReady && again.currentPosition >= 5_000)
    }
}
