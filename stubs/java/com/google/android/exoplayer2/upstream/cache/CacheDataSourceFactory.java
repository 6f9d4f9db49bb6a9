// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory. MediaPlayer reads straight
// from the upstream, so this passes the upstream's request headers on and caches nothing.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import java.util.Map;

public final class CacheDataSourceFactory implements DataSource.Factory {

  private final Cache cache;
  private final DataSource.Factory upstreamFactory;

  public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
    this.cache = cache;
    this.upstreamFactory = upstreamFactory;
  }

  @Override
  public Map<String, String> getRequestHeaders() {
    // The cache is never used; only the upstream headers pass on.
    return upstreamFactory.getRequestHeaders();
  }
}
