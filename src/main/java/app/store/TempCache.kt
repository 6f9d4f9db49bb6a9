/*
 * Holds values by string key in one process-wide map. take returns a value and removes its key,
 * while get leaves it in place, and a stored Unit reads back as null from both.
 */
package app.store

object TempCache {
    private val store = hashMapOf<String, Any?>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String): T? {
        val result = store[key]
        if (result == Unit)
            return null
        return result as? T
    }

    fun put(key: String, value: Any) {
        store[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> take(key: String): T? {
        val value = store[key]
        val result = if (value == Unit)
            null
        else
            value as? T
        remove(key)
        return result
    }

    // 移除临时变量
    fun remove(key: String) {
        store.remove(key)
    }

}
