// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.source.ProgressiveMediaSource
// and its Factory. It keeps the URI and the data-source chain; the stand-in SimpleExoPlayer hands
// the URI (with the chain's request headers) to MediaPlayer, which does the loading and extracting.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource implements MediaSource {

  public static final class Factory {

    private final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public ProgressiveMediaSource createMediaSource(Uri uri) {
      // Only records the URI and chain; nothing is loaded or extracted here, unlike ExoPlayer's
      // source.
      return new ProgressiveMediaSource(uri, dataSourceFactory);
    }
  }

  private final Uri uri;
  private final DataSource.Factory dataSourceFactory;

  private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
    this.uri = uri;
    this.dataSourceFactory = dataSourceFactory;
  }

  /** Stand-in only: the media URI the stand-in player hands to MediaPlayer. */
  public Uri getUri() {
    return uri;
  }

  /** Stand-in only: the chain whose request headers go with the URI. */
  public DataSource.Factory getDataSourceFactory() {
    return dataSourceFactory;
  }
}
