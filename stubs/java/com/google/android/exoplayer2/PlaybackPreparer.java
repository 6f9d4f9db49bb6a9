// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.PlaybackPreparer,
// called by the stand-in PlayerControlView when play is pressed on an idle player.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {

  void preparePlayback();
}
