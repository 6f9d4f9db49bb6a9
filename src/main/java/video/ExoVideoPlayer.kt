/*
 * Wraps one ExoPlayer instance behind the app's Player interface. The chosen media source and any
 * restored position are kept apart from the player itself, so both survive the player being
 * released and rebuilt. Callers set a source with setUri or setUrl, call assuredAttach to build
 * the player, then call attachView to prepare and start it. saveState and restoreState carry the
 * window index, position and play-when-ready across a rebuild.
 */
package video

import android.content.Context
import android.net.Uri
import app.player.MediaSourceFactory
import app.player.MobileDataLoadControl
import app.player.PlaybackConfig
import app.player.Player
import app.player.SaveState
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util

/**
 * The Player PlayerProvider hands out: one SimpleExoPlayer, made by assuredAttach and dropped by
 * release, playing the last source set through the cached media sources. Loading waits on the
 * mobile-data gate (MobileDataLoadControl).
 */
class ExoVideoPlayer(private val context: Context) : Player {
    /**
     * Shared factory for media sources, renderers and the track selector; every player built here
     * draws on it.
     */
    private val sources = MediaSourceFactory.getOrCreate(context)
    private var source: MediaSource? = null
    private var exoPlayer: SimpleExoPlayer? = null
    /**
     * Set by restoreState and consumed by the next attachView, so a saved position is applied only
     * once.
     */
    private var restored: PlaybackConfig? = null

    /**
     * Exposes the raw player, or null when none is built.
     */
    override val playerState: Any?
        get() = exoPlayer

    override fun setUri(uri: Uri) {
        source = sources.createMediaSource(uri)
    }

    override fun setUrl(url: String) {
        source = sources.createMediaSourceFromUrl(url)
    }

    override fun assuredAttach() {
        // A second call keeps the existing player; only release clears it.
        if (exoPlayer == null) {
            exoPlayer = object : SimpleExoPlayer(
                context, sources.getRenderersFactory(), sources.getTrackSelector(),
                MobileDataLoadControl(context), DefaultBandwidthMeter.Builder(context).build(),
                null, Util.getLooper()
            ) {}
        }
    }

    override fun assuredDetach() {
        // Only pauses; the player and its prepared source stay alive.
        exoPlayer?.playWhenReady = false
    }

    /**
     * Prepares the source and plays it, from the restored position if there is one.
     */
    override fun attachView(playerView: PlaybackView) {
        // Does nothing until assuredAttach has built a player.
        val player = exoPlayer ?: return
        val config = restored
        restored = null
        // With no restored state, playback starts at once.
        player.playWhenReady = config?.isEnabled() ?: true
        if (config != null && config.hasTrackIndex()) {
            player.seekTo(config.getTrackIndex(), config.getPosition())
        }
        // resetPosition is false when a track index was restored, so prepare keeps the seek above
        // instead of jumping to the default position. With no source set, nothing is prepared.
        source?.let { player.prepare(it, config?.hasTrackIndex() != true, true) }
    }

    override fun setVolume(volume: Float) {
        exoPlayer?.setVolume(volume)
    }

    override fun reset() {
        // Unlike release, this also forgets the source and any pending restore, so the next
        // attachView has nothing to play until a source is set again.
        release()
        source = null
        restored = null
    }

    override fun release() {
        exoPlayer?.release()
        exoPlayer = null
    }

    override fun restoreState(saveState: SaveState) {
        // Throws ClassCastException for any other SaveState type.
        restored = saveState as PlaybackConfig
    }

    /**
     * With no player, this returns a fresh PlaybackConfig with none of the player's values
     * applied. Example: saved at window 2, 15000 ms, playing. After restoreState and a rebuilt
     * player, attachView seeks to window 2 at 15000 ms and plays.
     */
    override fun saveState(): SaveState = PlaybackConfig().apply {
        exoPlayer?.let {
            setTrackIndex(it.currentWindowIndex)
            setPosition(it.currentPosition)
            setEnabled(it.playWhenReady)
        }
    }
}
