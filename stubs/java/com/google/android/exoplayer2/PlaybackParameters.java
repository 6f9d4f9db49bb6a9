// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.PlaybackParameters;
// the stand-in player hands speed and pitch on to MediaPlayer's PlaybackParams.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

  public final float speed;
  public final float pitch;

  public PlaybackParameters(float speed) {
    this(speed, 1f);
  }

  /**
   * There is no skipSilence flag here, unlike ExoPlayer's three-argument constructor.
   */
  public PlaybackParameters(float speed, float pitch) {
    if (speed <= 0 || pitch <= 0) {
      throw new IllegalArgumentException("speed and pitch must be > 0");
    }
    this.speed = speed;
    this.pitch = pitch;
  }
}
