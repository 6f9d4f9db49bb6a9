// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection, only its Factory (MediaPlayer
// picks the tracks itself).
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {

  private AdaptiveTrackSelection() {}

  /**
   * Creates no track selections, unlike ExoPlayer's factory.
   */
  public static final class Factory implements TrackSelection.Factory {

    public Factory() {}
  }
}
