package i7

/**
 * get and the inherited invoke both map an input of T to a V.
 */
interface d_2<T, V> : e_2<V>, Function1<T, V> {
    operator fun get(input: T): V
    fun y(): a_2<T, V>

    interface a_2<T, V> : i7.a_2, v6.c_2,
        Function1<T, V>
}
