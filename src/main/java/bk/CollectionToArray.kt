@file:JvmName("CollectionToArray")
package bk

private val EMPTY: Array<Any?> = arrayOfNulls(0)

/**
 * Copies the elements of [collection] into a new array, growing it while the iterator
 * yields more elements than the reported size.
 */
internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) return result

                    // Grows by about half: next = 4 gives (13 ushr 1) = 6.
                    var factor = next * 3 + 1 ushr 1
                    // If next * 3 + 1 overflows, the result is no longer above next, so growth is
                    // capped at Int.MAX_VALUE - 2.
                    if (factor <= next) {
                        factor = Int.MAX_VALUE - 2
                        if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    }
                    result = result.copyOf(factor)
                } else if (!iterator.hasNext()) {
                    // Trims to the elements actually read when the iterator ends early.
                    return result.copyOf(next)
                }
                index = next
            }
        }
    }
    // A reported size of 0 or an iterator that is empty from the start both return the shared
    // empty array.
    return EMPTY
}

/**
 * Copies the elements of [collection] into [array] when it is large enough, otherwise into a
 * new array of the same component type; a slot after the last element of [array] is set to null.
 */
@Suppress("UNCHECKED_CAST")
internal fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    var index = 0
    // Even with nothing to copy, a non-empty array gets null in slot 0.
    if (size == 0) {
        if (array.size > 0) array[0] = null
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            // A new array is built by reflection so it keeps the runtime component type of the
            // array passed in.
            var result: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            while (true) {
                val next = index + 1
                result[index] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) return result

                    var factor = next * 3 + 1 ushr 1
                    if (factor <= next) {
                        factor = Int.MAX_VALUE - 2
                        if (next >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    }
                    result = result.copyOf(factor)
                } else if (!iterator.hasNext()) {
                    // When the caller's array is reused and has room, the slot after the last
                    // element is set to null.
                    if (result === array) {
                        array[next] = null
                        return array
                    }
                    return result.copyOf(next)
                }
                index = next
            }
        }
        // Reached when size was non-zero but the iterator yields nothing.
        if (array.size > 0) array[0] = null
    }
    return array
}
