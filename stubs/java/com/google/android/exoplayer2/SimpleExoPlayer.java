// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.SimpleExoPlayer.
// Playback is handed on to android.media.MediaPlayer (prepareAsync of the source's URI). States,
// playWhenReady and listener callbacks are reported as ExoPlayer's Player does. The LoadControl is
// asked (and asked again every 200 ms while it says no) before the source is handed to MediaPlayer;
// once MediaPlayer loads, its own buffering decides. All calls belong on the given looper's thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This player never calls onTimelineChanged, onTracksChanged, onRepeatModeChanged or
 * onShuffleModeEnabledChanged, which ExoPlayer's player sends; listeners get only state, loading,
 * error, seek and parameter callbacks.
 */
public class SimpleExoPlayer implements Player, Player.VideoComponent {

  private static final long LOAD_CHECK_INTERVAL_MS = 200;

  private final Context context;
  private final LoadControl loadControl;
  private final Handler handler;
  private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
  private final Runnable loadCheck = this::maybeStartLoading;
  private final SurfaceHolder.Callback surfaceCallback =
      new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          applySurface();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
          }
        }
      };

  private MediaSource mediaSource;
  private MediaPlayer mediaPlayer;
  private boolean prepared;
  private int playbackState = STATE_IDLE;
  private boolean playWhenReady;
  private boolean loading;
  private long pendingPositionMs = C.TIME_UNSET;
  private int bufferedPercent;
  private float volume = 1f;
  private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
  private ExoPlaybackException playbackError;
  private SurfaceHolder surfaceHolder;

  protected SimpleExoPlayer(
      Context context,
      RenderersFactory renderersFactory,
      TrackSelector trackSelector,
      LoadControl loadControl,
      BandwidthMeter bandwidthMeter,
      DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
      Looper looper) {
    // The renderers factory, track selector, bandwidth meter and DRM session manager are ignored,
    // while ExoPlayer builds renderers, selects tracks and measures bandwidth with them.
    this.context = context.getApplicationContext();
    this.loadControl = loadControl;
    this.handler = new Handler(looper);
  }

  public void prepare(MediaSource mediaSource) {
    prepare(mediaSource, true, true);
  }

  /**
   * @param resetPosition Whether to start from the default position (0) instead of the current or
   *     sought one.
   * @param resetState Whether to forget the previous media (nothing else is kept here).
   */
  public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
    long positionMs = resetPosition ? C.TIME_UNSET : getCurrentPosition();
    releaseMediaPlayer();
    this.mediaSource = mediaSource;
    playbackError = null;
    pendingPositionMs = positionMs > 0 ? positionMs : C.TIME_UNSET;
    updateState(STATE_BUFFERING);
    maybeStartLoading();
  }

  /** Prepares the last source again after an error or a stop. */
  public void retry() {
    if (mediaSource != null && (playbackError != null || playbackState == STATE_IDLE)) {
      prepare(mediaSource, false, false);
    }
  }

  private void maybeStartLoading() {
    handler.removeCallbacks(loadCheck);
    if (mediaSource == null || mediaPlayer != null || playbackState == STATE_IDLE) {
      return;
    }
    if (Looper.myLooper() != handler.getLooper()) {
      // MediaPlayer calls back on the looper of the thread that creates it.
      handler.post(loadCheck);
      return;
    }
    // The buffered duration passed is always 0. The DefaultLoadControl shown has a 15 s minimum,
    // so it answers true on the first ask and never holds loading.
    if (!loadControl.shouldContinueLoading(0, playbackParameters.speed)) {
      // Nothing is loaded while the load control holds; playback cannot start.
      handler.postDelayed(loadCheck, LOAD_CHECK_INTERVAL_MS);
      return;
    }
    // Only a ProgressiveMediaSource plays here. Any other source ends in a TYPE_UNEXPECTED error,
    // whereas ExoPlayer would load it.
    if (!(mediaSource instanceof ProgressiveMediaSource)) {
      fail(
          ExoPlaybackException.createForUnexpected(
              new IllegalStateException("Unsupported media source: " + mediaSource)));
      return;
    }
    ProgressiveMediaSource source = (ProgressiveMediaSource) mediaSource;
    MediaPlayer player = new MediaPlayer();
    mediaPlayer = player;
    player.setOnPreparedListener(this::onPrepared);
    player.setOnCompletionListener(
        mp -> {
          setLoading(false);
          updateState(STATE_ENDED);
        });
    player.setOnSeekCompleteListener(this::onSeekComplete);
    player.setOnInfoListener(this::onInfo);
    player.setOnBufferingUpdateListener(
        (mp, percent) -> {
          bufferedPercent = percent;
          setLoading(percent < 100);
        });
    player.setOnVideoSizeChangedListener(
        (mp, width, height) -> {
          for (VideoListener listener : videoListeners) {
            // Rotation is always reported as 0 and the pixel aspect ratio as 1, because
            // MediaPlayer gives only width and height.
            listener.onVideoSizeChanged(width, height, 0, 1f);
          }
        });
    player.setOnErrorListener(this::onError);
    try {
      player.setDataSource(
          context, source.getUri(), source.getDataSourceFactory().getRequestHeaders());
      player.setVolume(volume, volume);
      applySurface();
      player.prepareAsync();
      setLoading(true);
    } catch (IOException e) {
      fail(ExoPlaybackException.createForSource(e));
    } catch (RuntimeException e) {
      // IllegalArgumentException/SecurityException/IllegalStateException for a bad or unreadable URI.
      fail(ExoPlaybackException.createForSource(new IOException(e)));
    }
  }

  private void onPrepared(MediaPlayer mp) {
    prepared = true;
    if (pendingPositionMs != C.TIME_UNSET) {
      mp.seekTo((int) pendingPositionMs);
      pendingPositionMs = C.TIME_UNSET;
    }
    updateState(STATE_READY);
    if (playWhenReady) {
      startPlayback();
    }
  }

  private void onSeekComplete(MediaPlayer mp) {
    if (playbackState == STATE_ENDED) {
      updateState(STATE_READY);
      if (playWhenReady) {
        startPlayback();
      }
    }
    for (EventListener listener : listeners) {
      listener.onSeekProcessed();
    }
  }

  private boolean onInfo(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && playbackState == STATE_READY) {
      updateState(STATE_BUFFERING);
    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
        && playbackState == STATE_BUFFERING
        && prepared) {
      updateState(STATE_READY);
    } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
      for (VideoListener listener : videoListeners) {
        listener.onRenderedFirstFrame();
      }
    }
    return false;
  }

  private boolean onError(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
      fail(ExoPlaybackException.createForRenderer(new IllegalStateException("Media server died"), 0));
    } else {
      fail(ExoPlaybackException.createForSource(
          new IOException("MediaPlayer error " + what + ", extra " + extra)));
    }
    return true;
  }

  private void fail(ExoPlaybackException error) {
    playbackError = error;
    releaseMediaPlayer();
    setLoading(false);
    for (EventListener listener : listeners) {
      listener.onPlayerError(error);
    }
    updateState(STATE_IDLE);
  }

  private void startPlayback() {
    if (!mediaPlayer.isPlaying()) {
      mediaPlayer.start();
    }
    applyPlaybackParameters();
  }

  /**
   * A non-zero speed set on a paused MediaPlayer starts it, so speed and pitch are applied only
   * while it plays (and again at each start).
   */
  private void applyPlaybackParameters() {
    // Below API 23, speed and pitch are never applied here, unlike ExoPlayer, which changes speed
    // on any API level.
    if (Build.VERSION.SDK_INT < 23 || !prepared || !mediaPlayer.isPlaying()) {
      return;
    }
    try {
      mediaPlayer.setPlaybackParams(
          new PlaybackParams()
              .setSpeed(playbackParameters.speed)
              .setPitch(playbackParameters.pitch));
    } catch (IllegalArgumentException | IllegalStateException e) {
      // The platform refused these parameters; playback goes on at the previous ones.
    }
  }

  private void applySurface() {
    if (mediaPlayer == null) {
      return;
    }
    boolean valid =
        surfaceHolder != null
            && surfaceHolder.getSurface() != null
            && surfaceHolder.getSurface().isValid();
    mediaPlayer.setDisplay(valid ? surfaceHolder : null);
  }

  private void releaseMediaPlayer() {
    handler.removeCallbacks(loadCheck);
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    prepared = false;
    bufferedPercent = 0;
  }

  private void updateState(int state) {
    if (state != playbackState) {
      playbackState = state;
      notifyStateChanged();
    }
  }

  private void notifyStateChanged() {
    for (EventListener listener : listeners) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }

  private void setLoading(boolean loading) {
    if (this.loading != loading) {
      this.loading = loading;
      for (EventListener listener : listeners) {
        listener.onLoadingChanged(loading);
      }
    }
  }

  @Override
  public VideoComponent getVideoComponent() {
    return this;
  }

  @Override
  public void setVideoSurfaceView(SurfaceView surfaceView) {
    setVideoSurfaceHolder(surfaceView == null ? null : surfaceView.getHolder());
  }

  @Override
  public void clearVideoSurfaceView(SurfaceView surfaceView) {
    if (surfaceView != null && surfaceView.getHolder() == surfaceHolder) {
      setVideoSurfaceHolder(null);
    }
  }

  private void setVideoSurfaceHolder(SurfaceHolder holder) {
    if (surfaceHolder != null) {
      surfaceHolder.removeCallback(surfaceCallback);
    }
    surfaceHolder = holder;
    if (holder != null) {
      holder.addCallback(surfaceCallback);
    }
    applySurface();
  }

  @Override
  public void addVideoListener(VideoListener listener) {
    videoListeners.add(listener);
  }

  @Override
  public void removeVideoListener(VideoListener listener) {
    videoListeners.remove(listener);
  }

  @Override
  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public ExoPlaybackException getPlaybackError() {
    return playbackError;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    this.playWhenReady = playWhenReady;
    if (prepared && playbackState != STATE_ENDED) {
      if (playWhenReady) {
        startPlayback();
      } else if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
      }
    }
    notifyStateChanged();
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public boolean isLoading() {
    return loading;
  }

  @Override
  public void seekTo(long positionMs) {
    seekTo(getCurrentWindowIndex(), positionMs);
  }

  /** Progressive media has one window (index 0); the position is what counts. */
  @Override
  public void seekTo(int windowIndex, long positionMs) {
    // The window index is ignored, while ExoPlayer throws IllegalSeekPositionException for an
    // index outside the timeline.
    long target = Math.max(0, positionMs);
    for (EventListener listener : listeners) {
      listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
    }
    if (prepared) {
      mediaPlayer.seekTo((int) target); // onSeekComplete reports onSeekProcessed
    } else {
      pendingPositionMs = target;
      for (EventListener listener : listeners) {
        listener.onSeekProcessed();
      }
    }
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    this.playbackParameters =
        playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
    applyPlaybackParameters();
    for (EventListener listener : listeners) {
      listener.onPlaybackParametersChanged(this.playbackParameters);
    }
  }

  @Override
  public PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  public void setVolume(float audioVolume) {
    volume = Math.max(0f, Math.min(1f, audioVolume));
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(volume, volume);
    }
  }

  @Override
  public void stop() {
    stop(false);
  }

  /** @param reset Whether to forget the source and position too. */
  @Override
  public void stop(boolean reset) {
    long positionMs = getCurrentPosition();
    releaseMediaPlayer();
    playbackError = null;
    if (reset) {
      mediaSource = null;
      pendingPositionMs = C.TIME_UNSET;
    } else {
      pendingPositionMs = positionMs > 0 ? positionMs : C.TIME_UNSET;
    }
    setLoading(false);
    updateState(STATE_IDLE);
  }

  @Override
  public void release() {
    releaseMediaPlayer();
    setVideoSurfaceHolder(null);
    listeners.clear();
    videoListeners.clear();
    mediaSource = null;
    loading = false;
    playbackState = STATE_IDLE;
  }

  @Override
  public int getCurrentWindowIndex() {
    return 0;
  }

  @Override
  public long getDuration() {
    if (!prepared) {
      return C.TIME_UNSET;
    }
    int durationMs = mediaPlayer.getDuration();
    return durationMs < 0 ? C.TIME_UNSET : durationMs;
  }

  @Override
  public long getCurrentPosition() {
    if (prepared) {
      return mediaPlayer.getCurrentPosition();
    }
    return pendingPositionMs != C.TIME_UNSET ? pendingPositionMs : 0;
  }

  @Override
  public long getBufferedPosition() {
    long durationMs = getDuration();
    long positionMs = getCurrentPosition();
    if (durationMs == C.TIME_UNSET) {
      return positionMs;
    }
    // This comes from MediaPlayer's buffered percentage rather than from loaded data. For example,
    // with a duration of 60000 ms, 25 % buffered and a position of 5000, the result is max(5000,
    // 15000) = 15000.
    return Math.max(positionMs, durationMs * bufferedPercent / 100);
  }
}
