package app.scheduler

import n7.k_2
import n7.l_2

open class TaskStealer : k_2<Task>(false) {
    /**
     * Looks only at the head slot. It returns that task when its mode matches, and otherwise
     * returns null without scanning further.
     */
    fun stealTask(mode: TaskMode): Task? {
        while (true) {
            val l = k_2.a(this).c() as l_2<Task>
            val d = l_2.d(l)
            var w: Any? = null

            while (true) {
                val c = d.d()
                // frozen segment: retry on the next one
                if ((c and 0x1000000000000000L) != 0L) {
                    w = l_2.g
                    break
                }
                // head index in the low 30 bits, tail index in the next 30
                val h = (c and 0x3fffffffL).toInt()
                val t = ((c and 0xfffffffc0000000L) shr 30).toInt()
                if ((t and l_2.b(l)) != (l_2.b(l) and h)) {
                    w = l_2.a(l).get(l_2.b(l) and h)
                    if (w == null) {
                        if (!l_2.c(l)) continue
                    } else if (w !is l_2.b_2 && (w as Task).mode == mode) {
                        // The head wraps within its 30-bit field, so 0x3fffffff + 1 becomes 0.
                        val next = (h + 1) and 0x3fffffff
                        if (!d.b(c, l_2.h.b(c, next))) {
                            if (!l_2.c(l)) continue
                            var lx = l_2.e(l, h, next)
                            while (lx != null) lx = l_2.e(lx, h, next)
                        } else {
                            l_2.a(l).set(l_2.b(l) and h, null)
                        }
                        break
                    }
                }
                w = null
                break
            }
            // Only the frozen-segment marker loops again. Null or a task ends the call.
            if (w !== l_2.g) return w as Task?
            k_2.a(this).a(l, l.n())
        }
    }
}
