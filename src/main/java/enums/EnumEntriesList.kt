/*
 * Presents an enum constants array as a read-only list, using each constant's ordinal as its index
 * so that lookups skip scanning.
 */
package enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override fun contains(element: T): Boolean {
        // The identity check rejects a constant whose ordinal lands on a different entry.
        return entries.getOrNull(element.ordinal) === element
    }

    override val size: Int get() = entries.size

    override fun get(index: Int): T {
        AbstractList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    override fun lastIndexOf(element: T): Int = indexOf(element)
}
