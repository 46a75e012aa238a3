package enums

/**
 * Returns a new read-only list of enum entries, backed by the given array of enum constants.
 */
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
    // The array is wrapped, not copied, so later writes to it show through.
    return EnumEntriesList(entries)
}
