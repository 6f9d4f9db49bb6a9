// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.LoadControl. The
// stand-in SimpleExoPlayer asks shouldContinueLoading before it hands the source to MediaPlayer
// and waits (asking again) while the answer is false, so holding loading holds the playback start.
package com.google.android.exoplayer2;

/**
 * Declares only this method; ExoPlayer's LoadControl also has the preparation, track-selection,
 * allocator and playback-start hooks.
 */
public interface LoadControl {

  /**
   * @param bufferedDurationUs The media already buffered ahead of the playback position.
   * @param playbackSpeed The current playback speed.
   * @return Whether loading should go on.
   */
  boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed);
}
