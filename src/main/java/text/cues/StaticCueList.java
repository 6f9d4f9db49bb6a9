package text.cues;

import java.util.Collections;
import java.util.List;

import m5.a_2;
import m5.p0_2;

import y4.b_2;
import y4.e_2;

/**
 * Cues paired with sorted event times; the cue at an event time stays active until the next
 * event time.
 */
/* package */ final class StaticCueList implements e_2 {

  private final b_2[] cues;
  private final long[] timesUs;

  /**
   * cues[i] belongs to timesUs[i]; timesUs must be sorted ascending.
   */
  public StaticCueList(b_2[] cues, long[] timesUs) {
    this.cues = cues;
    this.timesUs = timesUs;
  }

  @Override
  public int a(long timeUs) {
    int index = p0_2.d(timesUs, timeUs, false, false);
    return index < timesUs.length ? index : -1;
  }

  @Override
  public long b(int index) {
    a_2.a(index >= 0);
    a_2.a(index < timesUs.length);
    return timesUs[index];
  }

  @Override
  public List<b_2> c(long timeUs) {
    int index = p0_2.f(timesUs, timeUs, true, false);
    // Before the first event time, or while b_2.o is active, no cue is shown.
    if (index == -1 || cues[index] == b_2.o) {
      return Collections.emptyList();
    } else {
      return Collections.singletonList(cues[index]);
    }
  }

  @Override
  public int d() {
    return timesUs.length;
  }

}
