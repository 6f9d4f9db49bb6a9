/*
 * Custom FrameLayout that inflates an audio player layout and drives an ExoPlayer for one url.
 * Playback starts only when the first-play button is tapped. The tap checks the url, hides the
 * button, enables play-when-ready and prepares the source. createPlayer must run before
 * restorePlayerState or saveStateAndRelease, because both use player with !!. saveStateAndRelease
 * records position, window index and play flag, then releases the player; restorePlayerIfSaved
 * rebuilds it from that record.
 */
package com.rensarix.hplayer.v3

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import app.glide.TimeUtil
import app.player.MediaSourceFactory
import app.player.MobileDataLoadControl
import app.player.PlaybackConfig
import app.player.PlaybackErrorMapper
import app.ui.Toaster
import com.beldanix.news.R
import com.beldanix.news.service.v3.audio.AudioPlayerView
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util

/**
 * 音频播放view
 */
class AudioView : FrameLayout, PlayerControlView.VisibilityListener, PlaybackPreparer {
    /**
     * The controller calls this when it needs playback prepared again, for example after an error;
     * with no player it does nothing.
     */
    override fun preparePlayback() {
        player?.retry()
    }

    override fun onVisibilityChange(visibility: Int) {
    }

    private val playerView: AudioPlayerView

    private var player: SimpleExoPlayer? = null
    var url: String = ""
    /**
     * Set to true only in saveStateAndRelease and never reset here, so every later
     * restorePlayerIfSaved rebuilds the player.
     */
    private var shouldRestore: Boolean = false
    /**
     * Starting disabled keeps playWhenReady false until the first-play button enables it.
     */
    private var savedState = PlaybackConfig().apply {
        this.setEnabled(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_audio_player, this)
        playerView = root.findViewById(R.id.player_view)
        playerView.setPlaybackPreparer(this)
        playerView.setControllerVisibilityListener(this)
        playerView.setErrorMessageProvider(PlaybackErrorMapper(context))
        // Auto-show is off, but the controller is shown once so the first-play button is visible
        // from the start.
        playerView.setControllerAutoShow(false)
        playerView.showController()
        val playFirst = playerView.findViewById<ImageView>(R.id.exo_play_first)
        playFirst.setOnClickListener {
            // With an empty url, a toast appears and the button stays visible, so the user can tap
            // it again.
            if (url == "") {
                Toaster.create(
                    context.applicationContext,
                    "无效播放地址", Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            it.visibility = View.GONE
            savedState.setEnabled(true)
            restorePlayerState()
        }
    }

    fun setDuration(time: String) {
        val tvTime = playerView.findViewById<FZMiddleSkinTextView>(
            R.id.exo_duration)
        // time must be numeric text, because toLong throws on anything else; the formatted
        // duration is shown with a leading minus sign.
        tvTime.text = "-" +
                TimeUtil
                    .formatDuration(time.toLong())
    }

    private val mediaSourceFactory: MediaSourceFactory =
        MediaSourceFactory.getOrCreate(context.applicationContext)

    fun createPlayer() {
        val renderersFactory = mediaSourceFactory.getRenderersFactory()
        val trackSelector = mediaSourceFactory.getTrackSelector()
        val loadControl =
            MobileDataLoadControl(getContext().applicationContext)
        val bandwidthMeter = DefaultBandwidthMeter
            .Builder(getContext())
            .build()
        // The player posts its callbacks on this looper.
        val looper = Util.getLooper()
        player = object : SimpleExoPlayer(
                context, renderersFactory,
                trackSelector, loadControl,
                bandwidthMeter, null, looper
            ) {}
        playerView.setPlayer(player)
    }

    fun restorePlayerState() {
        player!!.setPlayWhenReady(savedState.isEnabled())
        // When a track index is saved, the player seeks to it and prepare gets resetPosition
        // false, so the seek is kept. Example: a save at 42000 ms in window 0 gives seekTo(0,
        // 42000), then prepare(source, false, true).
        if (savedState.hasTrackIndex())
            player!!.seekTo(savedState.getTrackIndex(), savedState.getPosition())
        val source = mediaSourceFactory.createMediaSourceFromUrl(url)
        player!!.prepare(
            source,
            !savedState.hasTrackIndex(),
            true
        )
        // A new listener is added on every call. The error callback shows a toast; the other
        // callbacks keep the listener's empty defaults.
        player?.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                post {
                    Toaster
                        .create(
                            context
                                .applicationContext,
                            "播放出错，请稍后重试",
                            Toast.LENGTH_SHORT
                        )
                        .show()
                }
            }

        })
    }

    fun releasePlayer() {
        // The view is detached from the player before the release, and player is set to null
        // afterward, so a new createPlayer call is needed before any restore.
        playerView.setPlayer(null)
        player?.release()
        player = null
    }

    fun restorePlayerIfSaved() {
        // These steps repeat restorePlayerState on a fresh player, but no error listener is added
        // here.
        if (shouldRestore) {
            createPlayer()
            player!!.setPlayWhenReady(savedState.isEnabled())
            if (savedState.hasTrackIndex())
                player!!.seekTo(savedState.getTrackIndex(), savedState.getPosition())
            val source = mediaSourceFactory.createMediaSourceFromUrl(url)
            player!!.prepare(
                source,
                !savedState.hasTrackIndex(),
                true
            )
        }
    }

    fun saveStateAndRelease() {
        shouldRestore = true
        // A fresh PlaybackConfig replaces the old one, so the saved enabled flag matches
        // playWhenReady, and a paused player stays paused after restore.
        savedState = PlaybackConfig()
        savedState.setPosition(player!!.currentPosition)
        savedState.setTrackIndex(player!!.currentWindowIndex)
        savedState.setEnabled(player!!.playWhenReady)
        releasePlayer()
    }
}
