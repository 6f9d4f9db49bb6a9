/*
 * Exercises the video detail screen and the shared player behind it. PlayerManager holds a single
 * player across screens: the player getter reads its state on each access, and null means no
 * player is alive. The VideoView hosts the PlayerView while playing and is emptied when the player
 * is released. Tests open v105 or a category item through MediaTestSupport, set the network type
 * and tap play. They then drive controls, lifecycle moves, accelerometer events, the mobile-data
 * dialog and scheduled media errors, and check PlaybackErrorMapper's decoder texts directly.
 */
package com.beldanix.news.ui.detail.video

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.api.ApiClientHolder
import app.player.PlaybackErrorMapper
import app.player.PlayerManager
import com.beldanix.news.R
import com.beldanix.news.media.MediaTestSupport
import com.beldanix.news.service.v3.VideoView
import com.beldanix.news.visibleTexts
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.util.Locale
import navigation.ItemNavigator

@RunWith(RobolectricTestRunner::class)
class VideoDetailActivityTest {
    @get:Rule
    val media = MediaTestSupport()
    private lateinit var controller: ActivityController<VideoDetailActivity>
    private val activity get() = controller.get()
    private val videoView get() = activity.findViewById<VideoView>(R.id.detail_video_player)
    /**
     * Read from PlayerManager on every access; the nullable cast lets tests see that the player
     * has been released.
     */
    private val player get() = PlayerManager.instance().playerState as SimpleExoPlayer?

    private fun open(network: Int = ConnectivityManager.TYPE_WIFI) {
        controller = Robolectric.buildActivity(VideoDetailActivity::class.java, media.intent(VideoDetailActivity::class.java, "v105", "video")).setup()
        media.network(network)
        media.idleUntil { activity.findViewById<TextView>(R.id.detail_header_title).text.isNotEmpty() }
    }

    private fun play() {
        activity.findViewById<View>(R.id.detail_video_btn_play).performClick()
        // idle() runs the work the tap posted, so the player exists before the caller checks it.
        media.idle()
    }

    /**
     * Controls are looked up inside the VideoView, which holds the current player UI.
     */
    private fun click(id: Int) = videoView.findViewById<View>(id).performClick()

    @Test
    fun playPauseSeekSpeedFullScreenBackgroundAndLeave() {
        open()
        assertEquals("视频：江边晨跑的人们", activity.findViewById<TextView>(R.id.detail_header_title).text.toString())
        assertTrue(shadowOf(activity.findViewById<android.webkit.WebView>(R.id.detail_webView)).lastLoadDataWithBaseURL.data.contains("清晨的江边"))
        play()
        media.idleUntil { player?.playbackState == Player.STATE_READY }
        // While playing, the VideoView's first child is the PlayerView.
        assertTrue(videoView.getChildAt(0) is PlayerView && player!!.playWhenReady)

        click(R.id.exo_pause)
        assertFalse(player!!.playWhenReady)
        val seekBar = videoView.findViewById<SeekBar>(R.id.exo_progress)
        // Setting progress and then calling onStopTrackingTouch is how a drag ends; the player
        // seeks to 30000 ms, the bar's value in milliseconds.
        seekBar.progress = 30_000
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        media.idle()
        assertEquals(30_000L, player!!.currentPosition)

        // One tap on the speed control gives 1.2x, and both the label and the playback parameters
        // agree.
        click(R.id.player_speed)
        assertEquals("1.2x", videoView.findViewById<TextView>(R.id.player_speed).text.toString())
        assertEquals(1.2f, player!!.playbackParameters.speed)

        // Full screen moves the PlayerView into a dialog; back closes it and the view returns to
        // the VideoView.
        click(R.id.play_full)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.player_view) != null)
        dialog.onBackPressed()
        media.idle()
        assertFalse(dialog.isShowing)
        assertTrue(videoView.findViewById<View>(R.id.player_view) != null)

        // to the background and back: the same player state on the same screen
        controller.pause().stop()
        // Going to the background shows a toast, releases the player and empties the VideoView.
        assertEquals("应用切换至后台运行", ShadowToast.getTextOfLatestToast())
        assertNull(player)
        assertEquals(0, videoView.childCount)
        controller.restart().resume()
        media.idleUntil { player?.playbackState == Player.STATE_READY }
        // On return the player is rebuilt at 30000 ms and still paused.
        assertEquals(30_000L, player!!.currentPosition)
        assertFalse(player!!.playWhenReady)

        // another screen resets the shared player
        Robolectric.buildActivity(Activity::class.java).setup()
        assertNull(player)
        assertEquals(0, videoView.childCount)
    }

    @Test
    fun aScaleThatIsNoNumberShowsTheVideoAsLandscape() {
        open()
        activity.viewModel.detailLiveData.value = activity.viewModel.detailLiveData.value!!.apply { scale = "宽屏" }
        val params = activity.findViewById<View>(R.id.detail_video_player_content).layoutParams as ConstraintLayout.LayoutParams
        // A scale that is not a number falls back to a 1.34 ratio on the player container.
        assertEquals("1.34", params.dimensionRatio)
    }

    @Test
    fun speedLabelKeepsItsDotWhereTheLocaleWritesAComma() {
        val locale = Locale.getDefault()
        try {
            // German formats decimals with a comma; the speed label must still use a dot.
            Locale.setDefault(Locale.GERMANY)
            open()
            play()
            // Two taps step the speed from 1.2x to 1.5x.
            click(R.id.player_speed)
            click(R.id.player_speed)
            assertEquals("1.5x", videoView.findViewById<TextView>(R.id.player_speed).text.toString())
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun playTappedAgainAfterTheBackgroundControlsTheShownPlayer() {
        open()
        play()
        // The 600 ms pauses keep each later play tap apart from the one before.
        media.idle(600)
        play() // attached again: the player view is looked up
        controller.pause().stop()
        controller.restart().resume() // views cleared, then inflated anew
        media.idle(600)
        play()
        click(R.id.player_speed)
        // The speed tap reaches the player shown after recreation, so its label changes.
        assertEquals("1.2x", videoView.findViewById<TextView>(R.id.player_speed).text.toString())
    }

    @Test
    fun turningThePhoneTakesALandscapeVideoFullScreenAndBack() {
        // Auto-rotate is switched on, so sensor turns are allowed to change the orientation.
        Settings.System.putInt(media.app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        val v201 = ApiClientHolder.getInstance().fetchCategoryList(4, 1).data!!.first() // its scale is 1.78
        controller = Robolectric.buildActivity(VideoDetailActivity::class.java, ItemNavigator.createIntent(media.app, v201)).setup()
        media.network(ConnectivityManager.TYPE_WIFI)
        media.idleUntil { activity.findViewById<TextView>(R.id.detail_header_title).text.isNotEmpty() }
        val sensors = shadowOf(videoView.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // A shadow accelerometer is registered so the screen's listener has a sensor to receive
        // events from.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also(sensors::addSensor)
        fun turn(x: Float, y: Float) {
            // Each event carries x, y and z; gravity on x means the phone is on its side, on y
            // upright; idling 400 ms after each lets the screen act on it.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, y, 0f)).build())
            media.idle(400)
        }
        play()
        turn(9.8f, 0f) // left side down
        // A landscape video turned sideways locks landscape and moves the player into the
        // full-screen dialog.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.player_view) != null)
        turn(0f, 9.8f) // upright
        // Turning upright restores portrait, closes the dialog and puts the PlayerView back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(dialog.isShowing)
        assertTrue(videoView.findViewById<View>(R.id.player_view) != null)

        PlayerManager.instance().reset() // the player leaves the view, and so does the listening
        // Resetting the manager removes the sensor listeners along with the player.
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun mobileDataWarningHoldsLoadingUntilAccepted() {
        open(ConnectivityManager.TYPE_MOBILE)
        play()
        // After a second the player is still buffering but not loading, because the warning holds
        // it.
        media.idle(1_000)
        val warning = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否允许在移动网络下播放视频?", shadowOf(warning).message.toString())
        assertEquals(Player.STATE_BUFFERING, player!!.playbackState)
        assertFalse(player!!.isLoading)
        // On this dialog the negative button accepts, so loading resumes and the player becomes
        // ready.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // 确定
        media.idleUntil { player?.playbackState == Player.STATE_READY }
    }

    @Test
    fun mobileDataWarningRefused() {
        open(ConnectivityManager.TYPE_MOBILE)
        play()
        media.idle(300)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 取消
        media.idle()
        // Refusing releases the player and leaves the VideoView empty.
        assertNull(player)
        assertEquals(0, videoView.childCount)
    }

    @Test
    fun playbackErrorsShowTheMappedText() {
        // Every media source reports 60 s and fails at 500 ms with a server-died error, which the
        // screen shows as the generic text.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0).apply { scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0) } }
        open()
        play()
        media.idleUntil { activity.getString(R.string.error_generic) in visibleTexts(videoView) }

        // An IOException on opening v105's URL makes the next prepare fail, shown as the source
        // error text.
        ShadowMediaPlayer.addException(DataSource.toDataSource(media.server!!.baseUrl() + "media/v105.mp4"), IOException("gone"))
        videoView.findViewById<View>(R.id.exo_play).performClick() // prepares again
        media.idleUntil { activity.getString(R.string.error_source) in visibleTexts(videoView) }
    }

    @Test
    fun decoderErrorTexts() {
        val mapper = PlaybackErrorMapper(media.app)
        fun text(mime: String, secure: Boolean, decoder: String?, cause: Throwable?): String {
            // The exception is built by reflection from its first declared constructor;
            // getErrorMessage returns a pair whose second part is the text.
            val init = MediaCodecRenderer.DecoderInitializationException::class.java.declaredConstructors[0]
                .apply { isAccessible = true }.newInstance(mime, secure, decoder, cause) as Exception
            return mapper.getErrorMessage(ExoPlaybackException.createForRenderer(init, 0)).second
        }
        // A DecoderQueryException as the cause gives the query-failure text, whatever the other
        // arguments are.
        val query = MediaCodecUtil.DecoderQueryException::class.java.declaredConstructors[0]
            .apply { isAccessible = true }.newInstance(null) as Throwable
        assertEquals("无法查询设备的解码器", text("video/avc", true, null, query))
        // With no cause, the secure flag picks the secure-decoder text, and a decoder name picks
        // the creation-failure text that includes it.
        assertEquals("本设备没有 video/avc 的安全解码器", text("video/avc", true, null, null))
        assertEquals("本设备没有 video/avc 的解码器", text("video/avc", false, null, null))
        assertEquals("无法创建解码器 c2.avc", text("video/avc", false, "c2.avc", null))
    }
}
