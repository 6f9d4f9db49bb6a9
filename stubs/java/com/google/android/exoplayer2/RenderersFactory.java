// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.RenderersFactory, a type
// only: the stand-in SimpleExoPlayer leaves decoding to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/**
 * It has no createRenderers method here.
 */
public interface RenderersFactory {}
