// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.DefaultLoadControl,
// the buffer-duration rule (load below the minimum buffer, stop at the maximum, keep the last
// decision in between). Sizes in bytes are MediaPlayer's own business here.
package com.google.android.exoplayer2;

/**
 * The durations are fixed at ExoPlayer's defaults: there is no Builder for other values and no
 * buffer-for-playback thresholds.
 */
public class DefaultLoadControl implements LoadControl {

  public static final int DEFAULT_MIN_BUFFER_MS = 15000;
  public static final int DEFAULT_MAX_BUFFER_MS = 50000;

  private final long minBufferUs;
  private final long maxBufferUs;
  private boolean isBuffering;

  public DefaultLoadControl() {
    minBufferUs = DEFAULT_MIN_BUFFER_MS * 1000L;
    maxBufferUs = DEFAULT_MAX_BUFFER_MS * 1000L;
  }

  @Override
  public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
    long minUs = minBufferUs;
    if (playbackSpeed > 1) {
      // Faster playback drains the buffer faster: ask for more media before stopping.
      minUs = Math.min((long) (minBufferUs * playbackSpeed), maxBufferUs);
    }
    if (bufferedDurationUs < minUs) {
      isBuffering = true;
    } else if (bufferedDurationUs >= maxBufferUs) {
      isBuffering = false;
    }
    return isBuffering;
  }
}
