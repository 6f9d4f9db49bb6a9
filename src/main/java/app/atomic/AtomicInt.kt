/*
 * Wraps a volatile Int that a shared AtomicIntegerFieldUpdater updates, reporting every mutating
 * call to InterceptorHolder.interceptor: a read before the operation, then a change or set
 * afterwards. get and toString read the field directly and report nothing.
 */
package app.atomic

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class AtomicInt(
    value: Int
) {
    private companion object {
        private val updater = AtomicIntegerFieldUpdater.newUpdater(
            AtomicInt::class.java,
            "value"
        )
    }

    @Volatile
    private var value: Int = value

    fun compareAndSet(expect: Int, update: Int): Boolean {
        InterceptorHolder.interceptor.onIntRead(this)
        val result = updater.compareAndSet(this, expect, update)
        if (result) {
            InterceptorHolder.interceptor.onIntChanged(this, expect, update)
        }
        return result
    }

    fun get(): Int {
        return value
    }

    fun set(value: Int) {
        InterceptorHolder.interceptor.onIntRead(this)
        // This is a plain volatile write, so onIntSet gets only the new value, not the one it
        // replaced.
        this.value = value
        InterceptorHolder.interceptor.onIntSet(this, value)
    }

    fun decrementAndGet(): Int {
        InterceptorHolder.interceptor.onIntRead(this)
        val value = updater.decrementAndGet(this)
        // The old value comes from the result: from 5 the call returns 4 and reports 5 to 4.
        InterceptorHolder.interceptor.onIntChanged(this, value + 1, value)
        return value
    }

    fun incrementAndGet(): Int {
        InterceptorHolder.interceptor.onIntRead(this)
        val value = updater.incrementAndGet(this)
        InterceptorHolder.interceptor.onIntChanged(this, value - 1, value)
        return value
    }

    override fun toString(): String {
        return value.toString()
    }

}
