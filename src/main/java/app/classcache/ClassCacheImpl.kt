package app.classcache

import java.util.concurrent.ConcurrentHashMap

/**
 * Computes the value for a class on first use and keeps it; later gets return the kept value.
 */
internal class ClassCacheImpl<V>(private val compute: (Class<*>) -> V) : ClassCache<V>() {
    private val values = ConcurrentHashMap<Class<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    override fun get(key: Class<*>): V {
        values[key]?.let { return (if (it === NULL) null else it) as V }
        val value = compute(key)
        values.putIfAbsent(key, value ?: NULL)
        return value
    }

    private object NULL
}
