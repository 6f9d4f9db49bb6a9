// Stands in for kotlinx.coroutines.internal.LockFreeTaskQueue and LockFreeTaskQueueCore (kotlinx-coroutines 1.3.2)
// in the form app.scheduler.TaskStealer reads them: state held in app.atomic objects, as in the library's source
// before its atomics are turned into field updaters. The published jar has the other form, and its own classes keep
// their names for the library's use, hence this package. Written from TaskStealer's calls, plus addLast to fill it.
package coroutines.internal

import app.atomic.AtomicLong
import app.atomic.AtomicRef
import java.util.concurrent.atomic.AtomicReferenceArray

open class LockFreeTaskQueue<E : Any>(singleConsumer: Boolean) {
    internal val _cur = AtomicRef(LockFreeTaskQueueCore<E>(LockFreeTaskQueueCore.INITIAL_CAPACITY, singleConsumer))

    fun addLast(element: E): Boolean {
        while (true) {
            val cur = _cur.get()
            if (cur.addLast(element) == LockFreeTaskQueueCore.ADD_SUCCESS) return true
            _cur.compareAndSet(cur, cur.next())
        }
    }
}

/** A ring of [capacity] slots; state = head (bits 0-29) | tail (bits 30-59) | frozen (bit 60). */
class LockFreeTaskQueueCore<E : Any>(private val capacity: Int, internal val singleConsumer: Boolean) {
    internal val mask = capacity - 1
    internal val _state = AtomicLong(0L)
    internal val array = AtomicReferenceArray<Any?>(capacity)
    private val _next = AtomicRef<LockFreeTaskQueueCore<E>?>(null)

    fun addLast(element: E): Int {
        while (true) {
            val state = _state.get()
            if (state and FROZEN_MASK != 0L) return ADD_FROZEN
            val head = (state and HEAD_MASK).toInt()
            val tail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()
            if (((tail + 1) and mask) == (head and mask)) {
                markFrozen() // full: the caller goes on in a larger copy
                return ADD_FROZEN
            }
            if (_state.compareAndSet(state, updateTail(state, (tail + 1) and MAX_CAPACITY_MASK))) {
                array.set(tail and mask, element)
                // A copy made between the reservation and the write holds a Placeholder for this slot.
                var cur = this
                while (cur._state.get() and FROZEN_MASK != 0L) {
                    cur = cur.next().fillPlaceholder(tail, element) ?: break
                }
                return ADD_SUCCESS
            }
        }
    }

    /** Freezes this core and returns its copy (made once) that holds the elements from head to tail. */
    fun next(): LockFreeTaskQueueCore<E> {
        val state = markFrozen()
        while (true) {
            _next.get()?.let { return it }
            _next.compareAndSet(null, copy(state))
        }
    }

    /** Moves head from [oldHead] to [newHead] after a lost race; returns the copy to do the same in, or null when done. */
    internal fun removeSlowPath(oldHead: Int, newHead: Int): LockFreeTaskQueueCore<E>? {
        while (true) {
            val state = _state.get()
            check((state and HEAD_MASK).toInt() == oldHead)
            if (state and FROZEN_MASK != 0L) return next()
            if (_state.compareAndSet(state, updateHead(state, newHead))) {
                array.set(oldHead and mask, null)
                return null
            }
        }
    }

    private fun markFrozen(): Long {
        while (true) {
            val state = _state.get()
            if (state and FROZEN_MASK != 0L) return state
            if (_state.compareAndSet(state, state or FROZEN_MASK)) return state or FROZEN_MASK
        }
    }

    private fun copy(state: Long): LockFreeTaskQueueCore<E> {
        val next = LockFreeTaskQueueCore<E>(capacity * 2, singleConsumer)
        var index = (state and HEAD_MASK).toInt()
        val tail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()
        while ((index and mask) != (tail and mask)) {
            next.array.set(index and next.mask, array.get(index and mask) ?: Placeholder(index))
            index = (index + 1) and MAX_CAPACITY_MASK
        }
        next._state.set(state and FROZEN_MASK.inv())
        return next
    }

    private fun fillPlaceholder(index: Int, element: E): LockFreeTaskQueueCore<E>? {
        val old = array.get(index and mask)
        if (old !is Placeholder || old.index != index) return null
        array.set(index and mask, element)
        return this
    }

    /** Marks a slot reserved in the frozen core but not yet written when the copy was made. */
    class Placeholder(@JvmField val index: Int)

    companion object {
        const val INITIAL_CAPACITY = 8
        const val MAX_CAPACITY_MASK = (1 shl 30) - 1
        const val HEAD_MASK = 0x3fffffffL
        const val TAIL_SHIFT = 30
        const val TAIL_MASK = 0xfffffffc0000000L
        const val FROZEN_MASK = 0x1000000000000000L
        const val ADD_SUCCESS = 0
        const val ADD_FROZEN = 1
        @JvmField val REMOVE_FROZEN: Any = object { override fun toString() = "REMOVE_FROZEN" }

        fun updateHead(state: Long, head: Int): Long = (state and HEAD_MASK.inv()) or head.toLong()
        fun updateTail(state: Long, tail: Int): Long = (state and TAIL_MASK.inv()) or (tail.toLong() shl TAIL_SHIFT)
    }
}
