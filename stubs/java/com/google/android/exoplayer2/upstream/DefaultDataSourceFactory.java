// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.upstream.DefaultDataSourceFactory: network URIs go through the base
// (HTTP) factory; file, asset and content URIs are read by MediaPlayer itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import java.util.Map;

public final class DefaultDataSourceFactory implements DataSource.Factory {

  private final Context context;
  private final DataSource.Factory baseDataSourceFactory;

  public DefaultDataSourceFactory(Context context, DataSource.Factory baseDataSourceFactory) {
    this.context = context.getApplicationContext();
    this.baseDataSourceFactory = baseDataSourceFactory;
  }

  @Override
  public Map<String, String> getRequestHeaders() {
    // Returns the base factory's headers whatever the URI.
    return baseDataSourceFactory.getRequestHeaders();
  }
}
