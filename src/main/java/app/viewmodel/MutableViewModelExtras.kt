/*
 * Copies the given extras' entries at construction, then supports typed reads and writes by Key2;
 * get casts without checking.
 */
package app.viewmodel

class MutableViewModelExtras(initialExtras: ViewModelExtras = ViewModelExtras.EmptyExtras.EMPTY) : ViewModelExtras() {
    init {
        getValues().putAll(initialExtras.getValues())
    }
    override fun <T> get(key: ViewModelExtras.Key2<T>): T? = getValues()[key] as T?

    operator fun <T> set(key: ViewModelExtras.Key2<T>, t: T) {
        getValues()[key] = t
    }
}
