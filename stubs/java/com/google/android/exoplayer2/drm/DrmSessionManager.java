// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.drm.DrmSessionManager,
// a type only (the app passes null; MediaPlayer plays clear media).
package com.google.android.exoplayer2.drm;

/**
 * Declares none of ExoPlayer's session methods.
 */
public interface DrmSessionManager<T> {}
