/*
 * Adapts a sequence to Iterable, each iterator() call delegating to it.
 */
@file:JvmName("Sequences")

package app.collections

fun <T> Sequence<T>.asIterable(): Iterable<T> {
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> {
            return this@asIterable.iterator()
        }
    }
}
