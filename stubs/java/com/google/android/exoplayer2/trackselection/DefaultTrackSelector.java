// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.trackselection.DefaultTrackSelector, built from a TrackSelection.Factory
// (MediaPlayer picks the tracks itself).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

  private final TrackSelection.Factory adaptiveTrackSelectionFactory;

  public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    // The factory is only stored; no tracks are ever selected.
    this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
  }
}
