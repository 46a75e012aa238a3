/*
 * Callback reporting that the item at a position became selected or unselected.
 */
package app.channel

interface OnSelectionChangedListener {
    fun onSelectionChanged(position: Int, selected: Boolean)
}
