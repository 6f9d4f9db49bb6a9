/*
 * Keeps a boolean as a volatile Int of 1 or 0 so an AtomicIntegerFieldUpdater can swap it;
 * compareAndSet reports a read first and a change only on success.
 */
package app.atomic

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class AtomicFlag(
    value: Boolean
) {
    private companion object {
        /**
         * The updater finds the field by the name "_value", so renaming the property makes class
         * initialisation throw.
         */
        private val updater = AtomicIntegerFieldUpdater.newUpdater(
            AtomicFlag::class.java,
            "_value"
        )
    }

    @Volatile
    private var _value: Int = if (value) 1 else 0

    fun compareAndSet(expect: Boolean, update: Boolean): Boolean {
        InterceptorHolder.interceptor.onFlagRead(this)
        val result = updater.compareAndSet(
            this,
            if (expect) 1 else 0,
            if (update) 1 else 0
        )
        if (result) {
            InterceptorHolder.interceptor.onFlagChanged(this, expect, update)
        }
        return result
    }

    fun get(): Boolean {
        return _value != 0
    }

    override fun toString(): String {
        return get().toString()
    }

}
