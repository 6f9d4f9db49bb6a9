// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory: its user agent is sent as the
// User-Agent header of MediaPlayer's HTTP requests.
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

  private final String userAgent;

  public DefaultHttpDataSourceFactory(String userAgent) {
    this.userAgent = userAgent;
  }

  @Override
  public Map<String, String> getRequestHeaders() {
    // The only setting; no timeouts or redirect options apply, unlike ExoPlayer's factory.
    return Collections.singletonMap("User-Agent", userAgent);
  }
}
