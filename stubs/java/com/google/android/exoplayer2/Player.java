// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.Player with its
// EventListener (the ten callbacks of 2.10.0-2.10.4, all with empty defaults) and VideoComponent:
// the members the app and the stand-in PlayerView/PlayerControlView use.
package com.google.android.exoplayer2;

import android.view.SurfaceView;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * A subset only: ExoPlayer's Player also has repeat mode, shuffle, audio and text components, and
 * timeline and period accessors.
 */
public interface Player {

  /** No media is prepared (initial state, after stop or after an error). */
  int STATE_IDLE = 1;
  /** Media is prepared or preparing but cannot play from the current position yet. */
  int STATE_BUFFERING = 2;
  /** The player can play at once from the current position. */
  int STATE_READY = 3;
  /** The end of the media was played. */
  int STATE_ENDED = 4;

  /** The position jumped because of a seek. */
  int DISCONTINUITY_REASON_SEEK = 1;

  interface EventListener {

    default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

    default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    default void onLoadingChanged(boolean isLoading) {}

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    default void onRepeatModeChanged(int repeatMode) {}

    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    default void onPlayerError(ExoPlaybackException error) {}

    default void onPositionDiscontinuity(int reason) {}

    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    default void onSeekProcessed() {}
  }

  /**
   * ExoPlayer's VideoComponent also takes plain Surfaces, TextureViews, a scaling mode and
   * frame-metadata listeners; only the SurfaceView calls exist here.
   */
  interface VideoComponent {

    void setVideoSurfaceView(SurfaceView surfaceView);

    void clearVideoSurfaceView(SurfaceView surfaceView);

    void addVideoListener(VideoListener listener);

    void removeVideoListener(VideoListener listener);
  }

  VideoComponent getVideoComponent();

  void addListener(EventListener listener);

  void removeListener(EventListener listener);

  int getPlaybackState();

  /** The error that moved the player to STATE_IDLE, or null. */
  ExoPlaybackException getPlaybackError();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  boolean isLoading();

  void seekTo(long positionMs);

  void seekTo(int windowIndex, long positionMs);

  void setPlaybackParameters(PlaybackParameters playbackParameters);

  PlaybackParameters getPlaybackParameters();

  void stop();

  void stop(boolean reset);

  void release();

  int getCurrentWindowIndex();

  /** The duration in ms, or C.TIME_UNSET while unknown. */
  long getDuration();

  long getCurrentPosition();

  long getBufferedPosition();
}
