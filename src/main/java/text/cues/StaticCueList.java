package text.cues;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

/**
 * Cues paired with sorted event times; the cue at an event time stays active until the next
 * event time.
 */
/* package */ final class StaticCueList implements Subtitle {

  private final Cue[] cues;
  private final long[] timesUs;

  /**
   * cues[i] belongs to timesUs[i]; timesUs must be sorted ascending.
   */
  public StaticCueList(Cue[] cues, long[] timesUs) {
    this.cues = cues;
    this.timesUs = timesUs;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
    return index < timesUs.length ? index : -1;
  }

  @Override
  public long getEventTime(int index) {
    Assertions.checkArgument(index >= 0);
    Assertions.checkArgument(index < timesUs.length);
    return timesUs[index];
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    int index = Util.binarySearchFloor(timesUs, timeUs, true, false);
    // Before the first event time, or while Cue.EMPTY is active, no cue is shown.
    if (index == -1 || cues[index] == Cue.EMPTY) {
      return Collections.emptyList();
    } else {
      return Collections.singletonList(cues[index]);
    }
  }

  @Override
  public int getEventTimeCount() {
    return timesUs.length;
  }

}
