/*
 * Checks the atomic helpers' compare-and-set, increment and reference operations by tracing the
 * values step by step.
 */
package app.atomic

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class AtomicsTest {
    @Test
    fun valuesChangeOnlyAsAsked() {
        val i = atomicInt(5)
        // The value is 5, so expecting 4 fails. The next swap sets 9, which increments to 10 and
        // decrements back to 9.
        assertFalse(i.compareAndSet(4, 9))
        assertTrue(i.compareAndSet(5, 9))
        assertEquals(10, i.incrementAndGet())
        assertEquals(9, i.decrementAndGet())
        val l = atomicLong(7)
        // This returns 7 and leaves 6. Adding 3 gives 9, which swaps to 1 and increments to 2.
        assertEquals(7L, l.getAndDecrement())
        assertEquals(9L, l.addAndGet(3))
        assertTrue(l.compareAndSet(9, 1))
        assertEquals(2L, l.incrementAndGet())
        val f = atomicFlag(false)
        assertFalse(f.compareAndSet(true, false))
        assertTrue(f.compareAndSet(false, true) && f.get())
    }

    @Test
    fun refComparesByIdentity() {
        val a = "a"
        val r = atomicRef<String?>(a)
        // An equal string built from a char array is a distinct object, so the swap fails and the
        // reference still holds a.
        assertFalse(r.compareAndSet(String(charArrayOf('a')), "b"))
        assertSame(a, r.getAndSet("b"))
        r.lazySet(null)
        assertNull(r.get())
    }
}
