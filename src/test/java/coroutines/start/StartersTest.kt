/*
 * Runs suspend blocks with a receiver through the coroutine starters and checks how each one ends.
 * Completion only records the Result it is resumed with, so after a start a test can tell whether
 * the block finished, failed or is still suspended. Job gives startUndispatchedOrReturn an
 * AbstractCoroutine to run against.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutines.start

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class StartersTest {
    private class Completion<T> : Continuation<T> {
        var result: Result<T>? = null
        override val context = EmptyCoroutineContext
        override fun resumeWith(result: Result<T>) { this.result = result }
    }

    private class Job : AbstractCoroutine<Int>(EmptyCoroutineContext, true)

    @Test
    fun undispatchedBlockThatSuspendsCompletesWhenResumed() {
        var paused: Continuation<Unit>? = null
        val done = Completion<String>()
        /**
         * The block hands out its continuation and suspends, so the start call returns with done
         * still empty.
         */
        val block: suspend String.() -> String = { suspendCoroutine<Unit> { paused = it }; "$this!" }
        block.startCoroutineUndispatched("hi", done)
        assertNull(done.result)
        /**
         * Resuming runs the rest of the block before resume returns: receiver "hi" plus "!" gives
         * "hi!".
         */
        paused!!.resume(Unit)
        assertEquals("hi!", done.result!!.getOrThrow())
    }

    @Test
    fun undispatchedBlockThatThrowsFailsTheCompletion() {
        val done = Completion<String>()
        val block: suspend String.() -> String = { throw IOException(this) }
        // The exception carries the receiver as its message, so "bad" shows both the receiver and
        // that the throw went to done rather than out of the call.
        block.startCoroutineUndispatched("bad", done)
        assertEquals("bad", done.result!!.exceptionOrNull()!!.message)
    }

    @Test
    fun cancellableStartDeliversTheValue() {
        val done = Completion<Int>()
        val block: suspend Int.() -> Int = { this + 1 }
        block.startCoroutineCancellable(1, done)
        assertEquals(2, done.result!!.getOrThrow())
    }

    @Test
    fun startUndispatchedOrReturnGivesValueSuspendedOrThrows() {
        // Same starter, three outcomes: a returning block gives 1 + 2 = 3, a block that never
        // resumes gives the COROUTINE_SUSPENDED marker, and a throwing block rethrows to the
        // caller.
        assertEquals(3, Job().startUndispatchedOrReturn(1) { this + 2 })
        assertSame(COROUTINE_SUSPENDED, Job().startUndispatchedOrReturn(1) { suspendCoroutine<Int> {} })
        val e = assertThrows(IOException::class.java) { Job().startUndispatchedOrReturn(1) { throw IOException("x") } }
        assertEquals("x", e.message)
    }
}
