/*
 * Holds a volatile T that one AtomicReferenceFieldUpdater, shared by all instances, swaps. Each
 * mutating call reports a read first and then a set or change, while get and toString report
 * nothing.
 */
package app.atomic

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AtomicRef<T>(
    value: T
) {
    private companion object {
        /**
         * The field is registered as Any because T is erased, and the unchecked cast lets any T
         * pass through.
         */
        private val updater = AtomicReferenceFieldUpdater.newUpdater(
            AtomicRef::class.java,
            Any::class.java,
            "value"
        ) as AtomicReferenceFieldUpdater<AtomicRef<*>, Any?>
    }

    @Volatile
    private var value: T = value

    fun compareAndSet(expect: T, update: T): Boolean {
        InterceptorHolder.interceptor.onRefRead(this)
        // The updater compares by reference identity, not equals, so an equal but distinct expect
        // fails.
        val result = updater.compareAndSet(this, expect, update)
        if (result) {
            InterceptorHolder.interceptor.onRefChanged(this, expect, update)
        }
        return result
    }

    fun get(): T {
        return value
    }

    fun set(value: T) {
        InterceptorHolder.interceptor.onRefRead(this)
        this.value = value
        InterceptorHolder.interceptor.onRefSet(this, value)
    }

    fun lazySet(value: T) {
        InterceptorHolder.interceptor.onRefRead(this)
        updater.lazySet(this, value)
        InterceptorHolder.interceptor.onRefSet(this, value)
    }

    fun getAndSet(value: T): T {
        InterceptorHolder.interceptor.onRefRead(this)
        val old = updater.getAndSet(this, value) as T
        InterceptorHolder.interceptor.onRefChanged(this, old, value)
        return old
    }

    override fun toString(): String {
        return value.toString()
    }

}
