// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.source.MediaSource,
// a type only: the stand-in SimpleExoPlayer reads the URI of a ProgressiveMediaSource.
package com.google.android.exoplayer2.source;

/**
 * Empty here, unlike ExoPlayer's MediaSource, which declares preparing methods.
 */
public interface MediaSource {}
