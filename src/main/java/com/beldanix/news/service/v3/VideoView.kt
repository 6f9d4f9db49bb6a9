/*
 * Hosts an ExoPlayer PlayerView for a Player and can move it into a FullScreenVideoDialog and
 * back. attachPlayer inflates the layout once, wires up the controls and starts an
 * OrientationMonitor. While generalDirection is true and auto-rotate is on, turns of the phone
 * reported by the monitor call showFullscreen or exitFullscreen. showFullscreen requests the
 * activity orientation, shows the dialog and hands it the first child; when the dialog is
 * dismissed, the detached view is put back and dialog is cleared. attachPlayer must set playerView
 * before any fullscreen, icon or speed code runs, and clearViews stops the monitor and empties
 * both the view and its cache.
 */
package com.beldanix.news.service.v3

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.beldanix.news.R
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import app.glide.OrientationMonitor
import app.player.FullScreenVideoDialog
import app.player.PlaybackErrorMapper
import app.player.Player
import video.PlaybackView
import java.util.Locale
import kotlin.math.max

/**
 * 自定义Video View
 *
 * 由playerService代理播放内容
 */
class VideoView : FrameLayout, PlaybackView, PlayerControlView.VisibilityListener, PlaybackPreparer,
    View.OnClickListener {
    /**
     * Set by attachPlayer; pausePlayback and preparePlayback do nothing while it is null.
     */
    private var playerService: Player? = null
    /**
     * Non-null from showFullscreen until the dismiss listener clears it; isFullscreen also
     * requires the dialog to be showing.
     */
    private var dialog: FullScreenVideoDialog? = null
    /**
     * Child views keyed by resource id, filled by findCachedView and emptied by clearViews; only
     * non-null lookups are stored.
     */
    val childViewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    companion object {

        // Run by the close action that showFullscreen sets on the dialog.
        fun dismissDialogCallback(
            videoView: VideoView
        ) {
            videoView.exitFullscreen()
        }

        // Reached when the dialog is dismissed; the view is taken back from the dialog and
        // re-added before dialog is cleared, so dialog must still be non-null on entry or the !!
        // throws.
        private fun onDialogDismissed(videoView: VideoView, di: DialogInterface?) {
            with(videoView) {
                exitFullscreen()
                addView(dialog!!.detachVideoView())
                dialog = null
            }
        }

        // The current speed is parsed back from the label, so the label must keep the "1.5x" form
        // written below, with a dot whatever the locale. From 1.5x a click shows "2.0x".
        private fun onSpeedClick(videoView: VideoView, clickedView: View) {
            with(videoView) {
                val speed = playerView!!.findViewById<TextView>(R.id.player_speed).text.toString()
                    .replace("x", "").toFloat()
                nextSpeed(speed).run {
                    playerView!!.findViewById<TextView>(R.id.player_speed).text =
                        "%.1fx".format(Locale.ROOT, this)
                    playerView!!.player?.setPlaybackParameters(PlaybackParameters(this))
                }
            }
        }

    }

    private val visibleRect = Rect()
    /**
     * When false, orientation events are ignored and fullscreen changes leave the activity's
     * requested orientation alone.
     */
    var generalDirection: Boolean = true

    /**
     * True when at most a tenth of the height is on screen: a height of 400 with 30 pixels visible
     * gives 0.075, so the result is true; with no children it is always false.
     */
    override fun isMostlyHidden(): Boolean {
        if (childCount > 0) {
            getLocalVisibleRect(visibleRect)
            val maxVisibleFraction: Float = 0.1f
            val mostlyHidden = max(0, visibleRect.bottom - visibleRect.top) * 1.0f / height <= maxVisibleFraction
            if (mostlyHidden) {
                return true
            }
        }
        return false

    }

    override fun getView(): View {
        return this
    }

    override fun pausePlayback() {
        playerService?.assuredDetach()
    }

    /** The controller's play button on an idle player (after an error) prepares it again. */
    override fun preparePlayback() {
        (playerService?.playerState as? SimpleExoPlayer)?.retry()
    }

    private val tag = VideoView::class.java.simpleName
    private var playerView: PlayerView? = null

    /** Turns of the phone, from the player's attach until it leaves this view (clearViews). */
    private var orientationMonitor: OrientationMonitor? = null

    override fun onOrientationChanged(orientation: OrientationMonitor.Orientation) {
        if (generalDirection.not()) {
            return
        }
        // A value of 0 means auto-rotate is off in system settings, so turns of the phone never
        // switch fullscreen.
        if (Settings.System.getInt(
                context.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION
            ) == 0
        ) {
            return
        }
        when (orientation) {
            OrientationMonitor.Orientation.Landscape -> {
                showFullscreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }

            OrientationMonitor.Orientation.ReverseLandscape -> {
                showFullscreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            }

            OrientationMonitor.Orientation.Portrait -> {
                exitFullscreen()
            }

        }
    }

    /**
     * With generalDirection true and no reachable Activity, this returns before showing anything.
     * The orientation is requested even when already fullscreen, but a second dialog is never
     * created.
     */
    private fun showFullscreen(screenOrientation: Int) {
        if (generalDirection) {
            findActivity(context)?.let {
                it.requestedOrientation = screenOrientation
            } ?: return
        }
        if (isFullscreen()) {
            return
        }
        FullScreenVideoDialog(context).apply {
            dialog = this
            setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(di: DialogInterface?) {
                    onDialogDismissed(this@VideoView, di)
                }

            })
            setCloseAction {
                dismissDialogCallback(this@VideoView)
            }
            show()
        }
        // Child 0 is the root inflated from layout_player in attachPlayer.
        dialog?.setVideoView(getChildAt(0))
        updateFullscreenIcons()
    }

    /**
     * Dismissing fires the listener set in showFullscreen, which moves the view back and clears
     * dialog; with generalDirection true and no reachable Activity, nothing is dismissed.
     */
    private fun exitFullscreen() {
        if (generalDirection) {
            findActivity(context)?.let {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } ?: return
        }
        dialog?.dismiss()
        updateFullscreenIcons()
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null when the chain ends
     * in anything else.
     */
    private fun findActivity(context: Context): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

    /**
     * The monitor is stopped and dropped so the next attachPlayer starts a new one; removing the
     * children makes that attach inflate the layout again.
     */
    override fun clearViews() {
        orientationMonitor?.stop()
        orientationMonitor = null
        removeAllViews()
        childViewCache.clear()
    }

    /**
     * Called when the controller shows or hides; in fullscreen the dialog header follows the
     * controller's visibility.
     */
    override fun onVisibilityChange(visibility: Int) {
        if (visibility == View.VISIBLE) {
            updateFullscreenIcons()
        }
        if (isFullscreen()) {
            if (visibility == View.VISIBLE) {
                dialog?.showHeader()
            } else {
                dialog?.hideHeader()
            }
        }

    }

    /**
     * The layout is inflated only on the first attach. Later attaches reuse the cached player_view
     * and do not call setPlayer again. playerState must return a SimpleExoPlayer, or the cast
     * throws.
     */
    override fun attachPlayer(player: Player) {
        playerService = player
        if (orientationMonitor == null) {
            // Created once per attach cycle; clearViews resets it to null.
            orientationMonitor = OrientationMonitor(context, ::onOrientationChanged).apply { start() }
        }
        if (childCount == 0) {
            playerView = (LayoutInflater.from(context).inflate(
                R.layout.layout_player, this
            ).findViewById(R.id.player_view) as PlayerView).apply {
                setPlayer(player.playerState as SimpleExoPlayer)
                setPlaybackPreparer(this@VideoView)
                setControllerVisibilityListener(this@VideoView)
                setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                setErrorMessageProvider(PlaybackErrorMapper(context))

                findViewById<ImageView>(R.id.play_full).setOnClickListener(this@VideoView)
                findViewById<ImageView>(R.id.play_small).setOnClickListener(this@VideoView)
                findViewById<TextView>(R.id.player_speed).run {
                    setOnClickListener {
                        onSpeedClick(this@VideoView, it)
                    }
                }
            }

            // If a fullscreen dialog is already open, the freshly inflated PlayerView goes
            // straight into it.
            dialog?.setVideoView(playerView!!)
            updateFullscreenIcons()
        } else {
            playerView = findCachedView(R.id.player_view) as PlayerView?
        }

    }

    private val speedSupports = arrayListOf(0.8f, 1.0f, 1.2f, 1.5f, 2.0f)
    /**
     * Steps to the next entry and wraps 2.0 back to 0.8; a speed not in the list gives indexOf -1,
     * plus 1 is 0, so also 0.8.
     */
    private fun nextSpeed(speed: Float): Float {
        var idx = speedSupports.indexOf(speed)
        ++idx
        if (idx >= speedSupports.size) {
            idx = 0
        }
        return speedSupports[idx]
    }

    private fun isFullscreen(): Boolean {
        return dialog?.isShowing == true
    }

    /**
     * Shows play_small while fullscreen and play_full otherwise; throws if called before
     * attachPlayer has set playerView.
     */
    private fun updateFullscreenIcons() {
        if (isFullscreen()) {
            playerView!!.findViewById<ImageView>(R.id.play_small).visibility = View.VISIBLE
            playerView!!.findViewById<ImageView>(R.id.play_full).visibility = View.GONE
        } else {
            playerView!!.findViewById<ImageView>(R.id.play_small).visibility = View.GONE
            playerView!!.findViewById<ImageView>(R.id.play_full).visibility = View.VISIBLE
        }
    }

    /**
     * Checks the cache first, then findViewById; a miss is not cached, so it is looked up again on
     * the next call.
     */
    fun findCachedView(
        resId: Int
    ): View? {
        return childViewCache[resId] ?: findViewById<View?>(resId)?.also {
            childViewCache[resId] = it
        }
    }

    /**
     * play_full always asks for normal landscape, never reverse landscape.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.play_full -> showFullscreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            R.id.play_small -> exitFullscreen()
        }
    }
}
