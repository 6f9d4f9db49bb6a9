package com.rensarix.hplayer.v3

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.glide.TimeUtil
import app.player.MediaSourceFactory
import app.player.MobileDataLoadControl
import app.player.PlaybackConfig
import app.player.PlaybackErrorMapper
import app.ui2.Toaster
import b2.b_2
import com.beldanix.news.R
import com.beldanix.news.service.v3.audio.AudioPlayerView
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import k5.p_2
import m5.p0_2
import p4.e0_2
import q3.i_2
import q3.j0_2
import q3.k0_2
import q3.l0_2
import q3.m0_2
import q3.u0_2
import q3.v0_2

/**
 * 音频播放view
 */
class AudioView : FrameLayout, b_2.d_2, k0_2 {
    override fun c() {
        player?.x0()
    }

    private val playerView: AudioPlayerView

    private var player: u0_2? = null
    var url: String = ""
    private var shouldRestore: Boolean = false
    /**
     * Starts disabled. Only the play-first button switches it on, so the value handed to the
     * player stays false until the user taps.
     */
    private var savedState = PlaybackConfig().apply {
        this.setEnabled(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.layout_audio_player, this)
        playerView = inflate.findViewById(R.id.player_view)
        playerView.setPlaybackPreparer(this)
        playerView.setControllerVisibilityListener(this)
        playerView.setErrorMessageProvider(PlaybackErrorMapper(context))
        playerView.setControllerAutoShow(false)
        playerView.w()
        val playFirst = playerView.findViewById<ImageView>(R.id.exo_play_first)
        playFirst.setOnClickListener {
            // An empty url is rejected and the button stays visible.
            if (url == "") {
                Toaster.create(
                    context.applicationContext,
                    "无效播放地址", 0
                ).show3()
                return@setOnClickListener
            }
            it.visibility = View.GONE
            savedState.setEnabled(true)
            // createPlayer must have run first; restorePlayerState dereferences player with !!.
            restorePlayerState()
        }
    }

    fun setDuration(time: String) {
        val tvTime = playerView.findViewById<FZMiddleSkinTextView>(
            R.id.exo_duration)
        // time must parse as a Long, or toLong throws NumberFormatException.
        tvTime.text = "-" +
                TimeUtil
                    .formatDuration(time.toLong())
    }

    private val repository: MediaSourceFactory =
        MediaSourceFactory.getInstance(context.applicationContext)

    fun createPlayer() {
        val context = context
        val renderersFactory = repository.renderersFactory
        val dataSourceFactory = repository.dataSourceFactory
        val loadControl =
            MobileDataLoadControl(getContext().applicationContext)
        val selector = p_2
            .b_2(getContext())
            .a()
        val looper = p0_2.F()
        player = a2
            .b_2(
                context, renderersFactory,
                dataSourceFactory, loadControl,
                selector, null, looper
            )
        playerView.setPlayer(player)
    }

    fun restorePlayerState() {
        // Throws if createPlayer has not run or releasePlayer has cleared the player.
        player!!.t(savedState.isEnabled())
        if (savedState.hasTrackIndex())
            player!!.e(savedState.trackIndex, savedState.position)
        val source = repository.createMediaSourceFromUrl(url)
        player!!.u0(
            source,
            !savedState.hasTrackIndex(),
            true
        )
        // A new listener is added on every call. The error callback shows a toast, and all others
        // forward to l0_2.
        player?.p(object : m0_2.a_2 {
            override fun B(running: Boolean, playbackState: Int) {
                l0_2.d(this, running, playbackState)
            }

            override fun K(
                timeline: v0_2,
                manifest: Any?,
                reason: Int
            ) {
                l0_2.i(this, timeline, manifest, reason)
            }

            override fun b(tracks: j0_2) {
                l0_2.b(this, tracks)
            }

            override fun e(state: Int) {
                l0_2.f(this, state)
            }

            override fun f(isLoading: Boolean) {
                l0_2.a(this, isLoading)
            }

            override fun g(state: Int) {
                l0_2.e(this, state)
            }

            override fun l(error: i_2) {
                // post puts the toast on this view's UI message queue, whatever thread delivers
                // the callback.
                post {
                    Toaster
                        .create(
                            context
                                .applicationContext,
                            "播放出错，请稍后重试",
                            0
                        )
                        .show3()
                }
            }

            override fun n() {
                l0_2.g(this)
            }

            override fun t(
                trackGroups: e0_2,
                trackSelections: h5.i_2
            ) {
                l0_2.j(
                    this,
                    trackGroups,
                    trackSelections
                )
            }

            override fun v(state: Boolean) {
                l0_2.h(this, state)
            }
        })
    }

    fun releasePlayer() {
        // The view is detached first so it never holds a released player.
        playerView.setPlayer(null)
        player?.v0()
        // After this, the ?. calls do nothing and the !! calls throw until createPlayer runs
        // again.
        player = null
    }

    fun restorePlayerIfSaved() {
        // shouldRestore is only ever set to true. After one save, every later call rebuilds the
        // player.
        if (shouldRestore) {
            createPlayer()
            val player: u0_2? = player
            player!!.t(savedState.isEnabled())
            if (savedState.hasTrackIndex())
                player.e(savedState.trackIndex, savedState.position)
            val source = repository.createMediaSourceFromUrl(url)
            player!!.u0(
                source,
                !savedState.hasTrackIndex(),
                true
            )
        }
    }

    fun saveStateAndRelease() {
        shouldRestore = true
        // A fresh config replaces the old one. The enabled flag now comes from the player, not the
        // play button.
        savedState = PlaybackConfig()
        // All values must be read while the player exists. Throws if there is no player.
        savedState.setPosition(player!!.w())
        savedState.setTrackIndex(player!!.r())
        savedState.setEnabled(player!!.f())
        // Release must follow the reads, because it nulls the player.
        releasePlayer()
    }
}
