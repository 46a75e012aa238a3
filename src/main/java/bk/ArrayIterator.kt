/*
 * Iterates over an array from front to back, holding a reference to it rather than a copy.
 */
package bk

import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<out T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so index stays at size and hasNext remains false after the
            // failed call.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
