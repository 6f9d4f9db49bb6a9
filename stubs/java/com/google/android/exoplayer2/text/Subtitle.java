// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.text.Subtitle, the
// interface the app's StaticCueList (text/cues) implements.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface Subtitle {

  /** The index of the first event time after timeUs, or -1 if there is none. */
  int getNextEventTimeIndex(long timeUs);

  int getEventTimeCount();

  long getEventTime(int index);

  /** The cues to show at timeUs. */
  List<Cue> getCues(long timeUs);
}
