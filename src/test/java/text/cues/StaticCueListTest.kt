/*
 * Checks StaticCueList, which holds cues with their start times in microseconds: getCues gives the
 * cue of the latest event at or before the time, with Cue.EMPTY meaning none, and each cue lasts
 * until the next event.
 */
package text.cues

import com.google.android.exoplayer2.text.Cue
import org.junit.Assert.assertEquals
import org.junit.Test

class StaticCueListTest {
    private val first = Cue("first")
    private val second = Cue("second")
    // first from 1 s, nothing from 2 s (Cue.EMPTY), second from 3 s
    private val list = StaticCueList(arrayOf(first, Cue.EMPTY, second), longArrayOf(1_000_000, 2_000_000, 3_000_000))

    @Test
    fun cuesForATime() {
        assertEquals(emptyList<Cue>(), list.getCues(500_000))
        assertEquals(listOf(first), list.getCues(1_000_000))
        assertEquals(listOf(first), list.getCues(1_999_999))
        assertEquals(emptyList<Cue>(), list.getCues(2_500_000))
        assertEquals(listOf(second), list.getCues(9_000_000))
    }

    @Test
    fun eventTimes() {
        assertEquals(3, list.eventTimeCount)
        assertEquals(2_000_000L, list.getEventTime(1))
        // The next event is the first strictly after the time: index 1 at exactly 1_000_000, and
        // -1 from the last event on.
        assertEquals(0, list.getNextEventTimeIndex(0))
        assertEquals(1, list.getNextEventTimeIndex(1_000_000))
        assertEquals(-1, list.getNextEventTimeIndex(3_000_000))
    }

    @Test(expected = IllegalArgumentException::class)
    fun eventTimeOutOfRange() {
        list.getEventTime(3)
    }
}
