/*
 * Maps a row to a view type, and a view type to a layout id.
 */
package app.ui2

interface TypeResolver<T> {
    fun getViewType(position: Int, t: T): Int
    fun getItemId(type:Int): Long
}
