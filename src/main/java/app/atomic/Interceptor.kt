/*
 * Hooks the atomic wrappers call: Read before each mutating operation, then Changed with the old
 * and new values or Set with the written value. All are empty, so subclasses override only what
 * they need.
 */
package app.atomic

open class Interceptor {

    open fun <T> onRefRead(ref: AtomicRef<T>) {}
    open fun <T> onRefSet(ref: AtomicRef<T>, value: T) {}
    open fun <T> onRefChanged(ref: AtomicRef<T>, oldValue: T, newValue: T) {}


    open fun onIntRead(ref: AtomicInt) {}
    open fun onIntSet(ref: AtomicInt, value: Int) {}
    open fun onIntChanged(ref: AtomicInt, oldValue: Int, newValue: Int) {}


    open fun onLongRead(ref: AtomicLong) {}
    open fun onLongSet(ref: AtomicLong, newValue: Long) {}
    open fun onLongChanged(ref: AtomicLong, oldValue: Long, newValue: Long) {}


    open fun onFlagRead(ref: AtomicFlag) {}
    open fun onFlagChanged(ref: AtomicFlag, oldValue: Boolean, newValue: Boolean) {}

}
