// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.trackselection.TrackSelection,
// only its Factory type (MediaPlayer picks the tracks itself).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

  /**
   * Declares no methods, unlike ExoPlayer's factory.
   */
  interface Factory {}
}
