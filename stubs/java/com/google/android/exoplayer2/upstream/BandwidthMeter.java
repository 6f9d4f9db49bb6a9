// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.upstream.BandwidthMeter,
// a type only (MediaPlayer does its own bandwidth estimation).
package com.google.android.exoplayer2.upstream;

/**
 * Declares no methods, unlike ExoPlayer's.
 */
public interface BandwidthMeter {}
