// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.upstream.cache.Cache.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Only release, unlike ExoPlayer's Cache.
 */
public interface Cache {

  /** Releases the cache (and its folder for another instance). */
  void release();
}
