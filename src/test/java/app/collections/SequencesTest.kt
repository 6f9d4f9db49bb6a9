/*
 * Shows that an iterable over a sequence rebuilds it on every traversal: two toList calls run the
 * generator block twice.
 */
package app.collections

import org.junit.Assert.assertEquals
import org.junit.Test

class SequencesTest {
    @Test
    fun iteratesTheSequenceAgainOnEachPass() {
        var built = 0
        val iterable = sequence { built++; yield(1); yield(2) }.asIterable()
        assertEquals(listOf(1, 2), iterable.toList())
        assertEquals(listOf(1, 2), iterable.toList())
        assertEquals(2, built)
    }
}
