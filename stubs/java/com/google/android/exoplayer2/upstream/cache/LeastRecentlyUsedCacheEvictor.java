// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor. The stand-in cache
// stores nothing (MediaPlayer streams), so there is never anything to evict.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {

  private final long maxBytes;

  public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    // maxBytes is only stored; nothing is ever evicted.
    this.maxBytes = maxBytes;
  }
}
