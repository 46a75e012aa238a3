/*
 * Maps qualified class names to integer ids through one concurrent map and one shared counter.
 * typedIdFor and idFor reduce a class to its name and call idForName, which passes the subclass's
 * computeId an allocator that returns 0, 1, 2 and so on, in the order it is invoked.
 */
package app.ids

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

abstract class IdRegistry<K : Any, V> {
    private val ids = ConcurrentHashMap<String, Int>()
    private val nextId = AtomicInteger(0)

    fun <T: V, KK: K> typedIdFor(kClass: KClass<KK>): TypedId<K, V, T> = TypedId(idFor(kClass))

    fun <T: K> idFor(kClass: KClass<T>): Int {
        // qualifiedName is null for local and anonymous classes, so the !! below throws for them.
        val keyQualifiedName = kClass.qualifiedName
        return idForName(keyQualifiedName!!)
    }

    fun idForName(keyQualifiedName: String): Int {
        return computeId(ids, keyQualifiedName) { nextId.getAndIncrement() }
    }

    abstract fun computeId(
        ids: ConcurrentHashMap<String, Int>,
        keyQualifiedName: String,
        allocator: (it: String) -> Int): Int

    protected val idsCollection: Collection<Int> get() = ids.values
}
