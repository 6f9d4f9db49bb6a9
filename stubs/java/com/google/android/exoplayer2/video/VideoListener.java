// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.video.VideoListener,
// through which the stand-in PlayerView learns the video size from the stand-in player.
package com.google.android.exoplayer2.video;

public interface VideoListener {

  default void onVideoSizeChanged(
      int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

  default void onRenderedFirstFrame() {}
}
