/*
 * Typed key-value bag for building view models; subclasses share the values map through getValues,
 * while EmptyExtras ignores that map and always answers null.
 */
package app.viewmodel

abstract class ViewModelExtras {
    private val values = mutableMapOf<Key2<*>, Any?>()

    fun getValues(): MutableMap<Key2<*>, Any?> = values

    abstract operator fun <T> get(key: Key2<T>): T?

    interface Key2<T>

    class EmptyExtras private constructor() : ViewModelExtras() {
        override fun <T> get(key: Key2<T>): T? = null

        companion object {
            val EMPTY = EmptyExtras()
        }
    }
}
