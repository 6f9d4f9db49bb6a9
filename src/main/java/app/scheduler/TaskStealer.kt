/*
 * A task queue that removes its head task only when that task's mode matches the one asked for;
 * otherwise it leaves the queue unchanged and returns null. stealTask reads the packed head and
 * tail from the current core and claims the head slot with a compare-and-set. Whenever the current
 * core is frozen, it moves to the next core.
 */
package app.scheduler

import coroutines.internal.LockFreeTaskQueue
import coroutines.internal.LockFreeTaskQueueCore

open class TaskStealer : LockFreeTaskQueue<Task>(false) {
    fun stealTask(mode: TaskMode): Task? {
        while (true) {
            val core = _cur.get()
            val state = core._state
            // Each inner pass ends with result as a Task, null or REMOVE_FROZEN, and only
            // REMOVE_FROZEN repeats the outer loop.
            var result: Any? = null

            while (true) {
                val current = state.get()
                // frozen segment: retry on the next one
                if ((current and LockFreeTaskQueueCore.FROZEN_MASK) != 0L) {
                    result = LockFreeTaskQueueCore.REMOVE_FROZEN
                    break
                }
                // head index in the low 30 bits, tail index in the next 30
                val head = (current and LockFreeTaskQueueCore.HEAD_MASK).toInt()
                val tail = ((current and LockFreeTaskQueueCore.TAIL_MASK) shr LockFreeTaskQueueCore.TAIL_SHIFT).toInt()
                // Masked head and tail differ only when an entry is present: head 5, tail 8, mask
                // 7 reads slot 5, while equal slots mean empty and give null.
                if ((tail and core.mask) != (core.mask and head)) {
                    result = core.array.get(core.mask and head)
                    if (result == null) {
                        // A null slot has no task yet: with several consumers the state is read
                        // again, while a single consumer falls through and returns null.
                        if (!core.singleConsumer) continue
                    } else if (result !is LockFreeTaskQueueCore.Placeholder && (result as Task).mode == mode) {
                        // Placeholders and tasks of another mode are never taken and fall through
                        // to null; a match moves head forward, 5 to 6, wrapping at
                        // MAX_CAPACITY_MASK.
                        val next = (head + 1) and LockFreeTaskQueueCore.MAX_CAPACITY_MASK
                        if (!state.compareAndSet(current, LockFreeTaskQueueCore.updateHead(current, next))) {
                            // With several consumers a failed CAS means the state changed, so the
                            // loop retries from a fresh read; a single consumer finishes the
                            // removal with removeSlowPath on this core and on each core it
                            // returns.
                            if (!core.singleConsumer) continue
                            var nextCore = core.removeSlowPath(head, next)
                            while (nextCore != null) nextCore = nextCore.removeSlowPath(head, next)
                        } else {
                            // The slot is cleared only after the CAS has moved head past it.
                            core.array.set(core.mask and head, null)
                        }
                        break
                    }
                }
                result = null
                break
            }
            // A frozen core: swing _cur to its successor and try again there.
            if (result !== LockFreeTaskQueueCore.REMOVE_FROZEN) return result as Task?
            _cur.compareAndSet(core, core.next())
        }
    }
}
