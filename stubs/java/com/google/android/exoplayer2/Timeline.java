// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.Timeline, only as the
// type of Player.EventListener.onTimelineChanged (the stand-in player has a single window).
package com.google.android.exoplayer2;

public abstract class Timeline {}
