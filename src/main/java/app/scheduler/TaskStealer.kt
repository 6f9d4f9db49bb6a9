package app.scheduler

import coroutines.internal.LockFreeTaskQueue
import coroutines.internal.LockFreeTaskQueueCore

open class TaskStealer : LockFreeTaskQueue<Task>(false) {
    /**
     * Looks only at the head slot. It returns that task when its mode matches, and otherwise
     * returns null without scanning further.
     */
    fun stealTask(mode: TaskMode): Task? {
        while (true) {
            val l = _cur.get() as LockFreeTaskQueueCore<Task>
            val d = l._state
            var w: Any? = null

            while (true) {
                val c = d.get()
                // frozen segment: retry on the next one
                if ((c and 0x1000000000000000L) != 0L) {
                    w = LockFreeTaskQueueCore.REMOVE_FROZEN
                    break
                }
                // head index in the low 30 bits, tail index in the next 30
                val h = (c and 0x3fffffffL).toInt()
                val t = ((c and 0xfffffffc0000000L) shr 30).toInt()
                if ((t and l.mask) != (l.mask and h)) {
                    w = l.array.get(l.mask and h)
                    if (w == null) {
                        if (!l.singleConsumer) continue
                    } else if (w !is LockFreeTaskQueueCore.Placeholder && (w as Task).mode == mode) {
                        // The head wraps within its 30-bit field, so 0x3fffffff + 1 becomes 0.
                        val next = (h + 1) and 0x3fffffff
                        if (!d.compareAndSet(c, LockFreeTaskQueueCore.updateHead(c, next))) {
                            if (!l.singleConsumer) continue
                            var lx = l.removeSlowPath(h, next)
                            while (lx != null) lx = lx.removeSlowPath(h, next)
                        } else {
                            l.array.set(l.mask and h, null)
                        }
                        break
                    }
                }
                w = null
                break
            }
            // Only the frozen-segment marker loops again. Null or a task ends the call.
            if (w !== LockFreeTaskQueueCore.REMOVE_FROZEN) return w as Task?
            _cur.compareAndSet(l, l.next())
        }
    }
}
