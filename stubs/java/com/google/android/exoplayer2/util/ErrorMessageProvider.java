// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.util.ErrorMessageProvider,
// which the stand-in PlayerView asks for the text of a playback error.
package com.google.android.exoplayer2.util;

import android.util.Pair;

public interface ErrorMessageProvider<T extends Throwable> {

  /** @return An error code (unused by PlayerView) and the message to show for throwable. */
  Pair<Integer, String> getErrorMessage(T throwable);
}
