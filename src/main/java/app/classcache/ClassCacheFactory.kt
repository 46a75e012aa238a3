package app.classcache

// Whether java.lang.ClassValue can be loaded; the result is not used further
private val useClassValue: Boolean = runCatching {
    // Any failure here yields false instead of throwing at load time.
    Class.forName("java.lang.ClassValue")
}.map { true }.getOrDefault(false)

/**
 * 生产classCache
 */
fun <V> create(compute: (Class<*>) -> V): ClassCache<V> = ClassCacheImpl(compute)
