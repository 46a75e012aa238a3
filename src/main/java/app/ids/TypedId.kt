package app.ids

/**
 * An id handed out by IdRegistry for keys of type K whose values are of type T (a subtype of V).
 */
class TypedId<K, V, T : V>(val id: Int)
