// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.upstream.DataSource.
// Its factories form the chain the app builds (cache over default over HTTP); MediaPlayer does the
// reading, so a factory here only says which request headers go with the media URI.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public interface DataSource {

  /**
   * No createDataSource method here, unlike ExoPlayer's; nothing ever reads data.
   */
  interface Factory {

    /** Stand-in only: the HTTP request headers the stand-in player hands to MediaPlayer. */
    Map<String, String> getRequestHeaders();
  }
}
