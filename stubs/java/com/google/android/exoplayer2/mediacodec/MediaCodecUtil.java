// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.mediacodec.MediaCodecUtil,
// only its DecoderQueryException, which the app's error-message provider inspects (never raised by
// the MediaPlayer-backed stand-in).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

  private MediaCodecUtil() {}

  public static class DecoderQueryException extends Exception {

    /**
     * Never constructed here, unlike ExoPlayer's, whose decoder queries throw it.
     */
    private DecoderQueryException(Throwable cause) {
      super("Failed to query underlying media codecs", cause);
    }
  }
}
