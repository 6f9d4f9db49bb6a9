// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.ExoPlaybackException.
// The stand-in player reports MediaPlayer's data-source and network/format errors as TYPE_SOURCE
// and a dead media server as TYPE_RENDERER.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

  /** The error occurred loading data from the media source. */
  public static final int TYPE_SOURCE = 0;
  /** The error occurred in a renderer (here: the platform's media server / decoders). */
  public static final int TYPE_RENDERER = 1;
  /** An unexpected RuntimeException. */
  public static final int TYPE_UNEXPECTED = 2;

  public final int type;
  public final int rendererIndex;

  public static ExoPlaybackException createForSource(IOException cause) {
    return new ExoPlaybackException(TYPE_SOURCE, cause, -1);
  }

  public static ExoPlaybackException createForRenderer(Exception cause, int rendererIndex) {
    return new ExoPlaybackException(TYPE_RENDERER, cause, rendererIndex);
  }

  static ExoPlaybackException createForUnexpected(RuntimeException cause) {
    return new ExoPlaybackException(TYPE_UNEXPECTED, cause, -1);
  }

  private ExoPlaybackException(int type, Throwable cause, int rendererIndex) {
    super(cause);
    this.type = type;
    this.rendererIndex = rendererIndex;
  }

  /** The cause of a TYPE_RENDERER error; throws IllegalStateException for other types. */
  public Exception getRendererException() {
    if (type != TYPE_RENDERER) {
      throw new IllegalStateException();
    }
    return (Exception) getCause();
  }
}
