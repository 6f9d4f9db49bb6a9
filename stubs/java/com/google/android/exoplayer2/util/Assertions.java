// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.util.Assertions, the
// check the app's StaticCueList (text/cues) calls.
package com.google.android.exoplayer2.util;

public final class Assertions {

  private Assertions() {}

  /** @throws IllegalArgumentException If expression is false. */
  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }
}
