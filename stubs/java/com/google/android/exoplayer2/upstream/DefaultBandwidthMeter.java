// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central):
// com.google.android.exoplayer2.upstream.DefaultBandwidthMeter and its Builder (MediaPlayer does its
// own bandwidth estimation).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultBandwidthMeter implements BandwidthMeter {

  public static final class Builder {

    private final Context context;

    public Builder(Context context) {
      this.context = context == null ? null : context.getApplicationContext();
    }

    public DefaultBandwidthMeter build() {
      // The context is never used; the meter measures nothing.
      return new DefaultBandwidthMeter();
    }
  }

  private DefaultBandwidthMeter() {}
}
