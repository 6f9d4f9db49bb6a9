// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.mediacodec.MediaCodecRenderer,
// only its DecoderInitializationException, which the app's error-message provider inspects. The
// MediaPlayer-backed stand-in never raises it (MediaPlayer does not say which decoder failed).
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

  private MediaCodecRenderer() {}

  /**
   * Lacks ExoPlayer's diagnosticInfo field; only mimeType, secureDecoderRequired and decoderName
   * are kept.
   */
  public static class DecoderInitializationException extends Exception {

    /** The MIME type for which a decoder was being initialized. */
    public final String mimeType;
    /** Whether a secure decoder was required. */
    public final boolean secureDecoderRequired;
    /** The name of the decoder that failed to initialize, or null if none was found. */
    public final String decoderName;

    private DecoderInitializationException(
        String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
      super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
      this.mimeType = mimeType;
      this.secureDecoderRequired = secureDecoderRequired;
      this.decoderName = decoderName;
    }
  }
}
