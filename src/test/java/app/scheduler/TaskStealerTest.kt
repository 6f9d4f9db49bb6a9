/*
 * Checks RunnableTask, which runs a block and then notifies its TaskContext, and TaskStealer, a
 * queue whose stealTask only ever hands over its head task.
 */
package app.scheduler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class TaskStealerTest {
    /**
     * Counts how many times onRunFinished is called.
     */
    private class Context(override val mode: TaskMode) : TaskContext {
        var finished = 0
        override fun onRunFinished() { finished++ }
    }

    private fun task(mode: TaskMode) = RunnableTask(Runnable {}, 0, Context(mode))

    @Test
    fun runnableTaskTellsItsContextEvenWhenTheBlockThrows() {
        val context = Context(TaskMode.PROBABLY_BLOCKING)
        val ran = ArrayList<String>()
        RunnableTask(Runnable { ran += "ok" }, 1, context).run()
        val block = Runnable { throw IllegalStateException("boom") }
        val failing = RunnableTask(block, 2, context)
        assertThrows(IllegalStateException::class.java) { failing.run() }
        assertEquals(listOf("ok"), ran)
        // Both runs notified the context, the throwing one included, and its exception still
        // reached the caller.
        assertEquals(2, context.finished)
        val address = Integer.toHexString(System.identityHashCode(block))
        // toString lists the block's simple class name with its identity hash in hex, then the
        // second constructor argument, then the context.
        assertEquals("Task[${block.javaClass.simpleName}@$address, 2, $context]", failing.toString())
    }

    @Test
    fun stealTaskTakesTheHeadOnlyWhenItsModeMatches() {
        val queue = TaskStealer()
        val blocking = task(TaskMode.PROBABLY_BLOCKING)
        val plain = RunnableTask(Runnable {}, 0, NonBlockingContext)
        queue.addLast(blocking)
        queue.addLast(plain)
        // The head task is blocking, so a non-blocking steal gets nothing, even though a
        // non-blocking task waits behind it.
        assertNull(queue.stealTask(TaskMode.NON_BLOCKING))
        assertSame(blocking, queue.stealTask(TaskMode.PROBABLY_BLOCKING))
        // Once the head is taken, the non-blocking task becomes the head and can be stolen.
        assertSame(plain, queue.stealTask(TaskMode.NON_BLOCKING))
        assertNull(queue.stealTask(TaskMode.NON_BLOCKING))
    }
}
