// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.C, the constant the
// stand-in player reports for an unknown duration.
package com.google.android.exoplayer2;

public final class C {

  /** A time or duration that is not known. */
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;

  private C() {}
}
