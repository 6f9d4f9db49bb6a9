/*
 * Inline shorthands that only construct the matching atomic wrapper with the given starting value.
 */
package app.atomic

inline fun atomicInt(value: Int): AtomicInt {
    return AtomicInt(value)
}

inline fun atomicLong(value: Long): AtomicLong {
    return AtomicLong(value)
}

inline fun atomicFlag(value: Boolean): AtomicFlag {
    return AtomicFlag(value)
}

inline fun <T> atomicRef(value: T): AtomicRef<T> {
    return AtomicRef(value)
}
