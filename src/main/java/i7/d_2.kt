package i7

import kotlin.reflect.KProperty

/**
 * get and the inherited invoke both map an input of T to a V.
 */
interface d_2<T, V> : KProperty<V>, Function1<T, V> {
    operator fun get(input: T): V
    fun y(): a_2<T, V>

    interface a_2<T, V> : KProperty.Getter<V>, Function<V>,
        Function1<T, V>
}
