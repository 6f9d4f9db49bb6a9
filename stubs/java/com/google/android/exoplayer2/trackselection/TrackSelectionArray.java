// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.trackselection.TrackSelectionArray, only as the type of
// Player.EventListener.onTracksChanged (MediaPlayer picks the tracks itself).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

  /**
   * Private, so none can be made, unlike ExoPlayer's.
   */
  private TrackSelectionArray() {}
}
