/*
 * Wraps a volatile Long that a shared AtomicLongFieldUpdater updates. Each mutating call reports a
 * read to InterceptorHolder.interceptor before acting and a change or set afterwards, with the old
 * value rebuilt from the updater's result. get and toString report nothing.
 */
package app.atomic

import java.util.concurrent.atomic.AtomicLongFieldUpdater

class AtomicLong(
    value: Long
) {
    private companion object {
        private val updater = AtomicLongFieldUpdater.newUpdater(
            AtomicLong::class.java,
            "value"
        )
    }

    @Volatile
    private var value: Long = value

    fun compareAndSet(expect: Long, update: Long): Boolean {
        InterceptorHolder.interceptor.onLongRead(this)
        val result = updater.compareAndSet(this, expect, update)
        if (result) {
            InterceptorHolder.interceptor.onLongChanged(this, expect, update)
        }
        return result
    }

    fun get(): Long {
        return value
    }

    fun set(value: Long) {
        InterceptorHolder.interceptor.onLongRead(this)
        this.value = value
        InterceptorHolder.interceptor.onLongSet(this, value)
    }

    fun addAndGet(delta:Long): Long {
        InterceptorHolder.interceptor.onLongRead(this)
        val value = updater.addAndGet(this, delta)
        // The old value is the result minus delta: value 10 with delta 3 returns 13 and reports 10
        // to 13.
        InterceptorHolder.interceptor.onLongChanged(this, value - delta, value)
        return value
    }

    fun getAndDecrement(): Long {
        InterceptorHolder.interceptor.onLongRead(this)
        // Unlike incrementAndGet, this returns the value from before the change: from 7 it returns
        // 7 and reports 7 to 6.
        val value = updater.getAndDecrement(this)
        InterceptorHolder.interceptor.onLongChanged(this, value, value - 1)
        return value
    }

    fun incrementAndGet(): Long {
        InterceptorHolder.interceptor.onLongRead(this)
        val value = updater.incrementAndGet(this)
        InterceptorHolder.interceptor.onLongChanged(this, value - 1, value)
        return value
    }

    override fun toString(): String {
        return value.toString()
    }

}
